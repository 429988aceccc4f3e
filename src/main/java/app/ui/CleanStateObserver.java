/*
 * Reflects the progress of a scan or clean stream on the clean screen. Mode 0 treats the stream as
 * a scan, and any other mode treats it as a clean. On subscribe, both spinner animators start and
 * the tip and button texts show an in-progress label. onNext either adds scanned items to the
 * adapter or refreshes one item by number. Completion and error both cancel the animators and set
 * the finished labels. Every callback writes straight into the activity's public view fields, so
 * its events need to arrive on the Android main thread.
 */
package app.ui;

import com.weltatro.appmanage.ui.CleanActivity;

import app.filebrowser.CleanItem;

import java.util.List;

import app.base.BaseObserver;

import io.reactivex.rxjava3.disposables.Disposable;

public final class CleanStateObserver extends BaseObserver {
    /**
     * 0 selects scan behaviour; every other value, not only 1, is handled as clean.
     */
    public final int mode;
    public final CleanActivity activity;

    public CleanStateObserver(CleanActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        switch (mode) {
            case 0:
                activity.spinAnimator1.start();
                activity.spinAnimator2.start();
                // In scan mode both the tip and the button read "scanning", and in clean mode both
                // read "cleaning".
                activity.tipText.setText("扫描中");
                activity.confirmButton.setText("扫描中");
                break;
            default:
                activity.spinAnimator1.start();
                activity.spinAnimator2.start();
                activity.tipText.setText("清理中");
                activity.confirmButton.setText("清理中");
                break;
        }
    }

    @Override
    public void onNext(Object obj) {
        switch (mode) {
            case 0:
                // A scan may emit single CleanItem values or whole lists; a value of any other
                // type is dropped without effect.
                if (obj instanceof CleanItem) {
                    activity.cleanAdapter.addItem((CleanItem) obj);
                } else if (obj instanceof List) {
                    activity.cleanAdapter.addItems((List<CleanItem>) obj);
                }
                break;
            default:
                // In clean mode each value is cast to Integer and handed to refreshItem, so any
                // other value type makes the cast throw.
                activity.cleanAdapter.refreshItem((Integer) obj);
                break;
        }
    }

    @Override
    public void onComplete() {
        switch (mode) {
            case 0:
                activity.spinAnimator1.cancel();
                activity.spinAnimator2.cancel();
                activity.tipText.setText("扫描完成");
                // After a scan, the tip says the scan is done and the button changes to offer
                // starting the clean.
                activity.confirmButton.setText("开始清理");
                break;
            default:
                activity.spinAnimator1.cancel();
                activity.spinAnimator2.cancel();
                activity.tipText.setText("清理完成");
                activity.confirmButton.setText("清理完成");
                break;
        }
    }

    @Override
    public void onError(Throwable e) {
        // An error leaves exactly the same UI state as onComplete, so the user sees the finished
        // labels either way.
        switch (mode) {
            case 0:
                activity.spinAnimator1.cancel();
                activity.spinAnimator2.cancel();
                activity.tipText.setText("扫描完成");
                activity.confirmButton.setText("开始清理");
                break;
            default:
                activity.spinAnimator1.cancel();
                activity.spinAnimator2.cancel();
                activity.tipText.setText("清理完成");
                activity.confirmButton.setText("清理完成");
                break;
        }
    }
}
