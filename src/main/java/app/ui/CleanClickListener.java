package app.ui;

import android.view.View;

import com.weltatro.appmanage.ui.CleanActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Mode 0 is the return button; mode 1 the confirm button, which acts on its own label.
 */
public final class CleanClickListener implements View.OnClickListener {
    public final CleanActivity activity;
    public final int mode;

    public CleanClickListener(CleanActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (mode == 0) {
            activity.finish();
            return;
        }
        String label = activity.confirmButton.getText().toString();
        if (label.equals("开始清理")) {
            Observable.create(new CleanItemHandler(activity, 1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true).subscribe(new CleanStateObserver(activity, 1));
        } else if (label.equals("清理完成")) {
            activity.finish();
        }
    }
}
