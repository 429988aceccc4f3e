/*
 * Handles taps on the image viewer's controls, with actionType choosing what one instance does.
 * Types 0 to 2 only change the activity's window and visibility state. Types 3 to 5 act on the
 * image currently shown, located through RuntimeState's preview items and index. Type 6 and above
 * adjust the shared image interval in AppState's config and echo it in timeText. Image edits run
 * an ImageEditor on the io scheduler and report back on the main thread through ImageTaskCallback.
 */
package app.ui;

import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.weltatro.appmanage.ui.ActivityImage;

import app.filebrowser.FileItem;
import app.core.RuntimeState;
import app.exec.ShellRunner;
import app.core.AppState;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class ImageClickListener implements View.OnClickListener {
    public final int actionType;
    public final ActivityImage activity;

    public ImageClickListener(ActivityImage activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (actionType) {
            case 0:
                activity.finish();
                break;
            case 1:
                // topLayout's visibility is the only state used to decide whether the controls are
                // currently showing.
                if (activity.topLayout.getVisibility() == View.VISIBLE) {
                    activity.hideControls();
                } else {
                    activity.showControls();
                }
                break;
            case 2:
                // Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE, and VISIBLE
                // becomes GONE.
                activity.autoLayout.setVisibility(activity.autoLayout.getVisibility() != android.view.View.VISIBLE ? android.view.View.VISIBLE : android.view.View.GONE);
                break;
            case 3:
                // Expects previewData.index to be a valid index into previewData.items.
                ShellRunner.instance.deleteAsync(((FileItem) ((List) RuntimeState.instance.previewData.items).get(RuntimeState.instance.previewData.index)).path, new ImageEditor(activity, 0));
                break;
            case 4:
                // Rotation advances in quarter turns: from 270 it reaches 360, which wraps to 0
                // and reloads the untouched file instead of rotating again.
                activity.rotation += 90;
                if (activity.rotation >= 360) {
                    activity.rotation = 0;
                    // Back at 0 there is no change left to save, so the save button is hidden and
                    // the view is recycled before the original path is loaded as a file URI.
                    activity.saveButton.setVisibility(View.GONE);
                    activity.imageView.recycle();
                    activity.imageView.setImage(ImageSource.uri("file://" + ((FileItem) ((List) RuntimeState.instance.previewData.items).get(RuntimeState.instance.previewData.index)).path));
                } else {
                    // Angles of 90, 180 and 270 go through ImageEditor mode 2 off the main thread,
                    // and ImageTaskCallback mode 0 receives the result on the main thread.
                    Observable.create(new ImageEditor(activity, 2))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ImageTaskCallback(activity, 0));
                }
                break;
            case 5:
                // Editor mode 1 is paired with callback mode 1 and uses the same
                // io-then-main-thread schedule as the rotate step.
                Observable.create(new ImageEditor(activity, 1))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ImageTaskCallback(activity, 1));
                break;
            case 6:
                // Decrementing clamps at zero: an interval of 0 stays 0 instead of becoming -1,
                // and the clamped value is both shown and saved.
                int prev = AppState.config.imageInterval - 1;
                if (prev < 0) {
                    prev = 0;
                }
                activity.timeText.setText(prev + "");
                AppState.config.setImageInterval(prev);
                break;
            default:
                // Every actionType above 6 lands here and increments the interval, with no upper
                // bound applied.
                int next = AppState.config.imageInterval + 1;
                activity.timeText.setText(next + "");
                AppState.config.setImageInterval(next);
                break;
        }
    }
}
