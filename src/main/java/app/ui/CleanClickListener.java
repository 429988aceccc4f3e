package app.ui;

import android.view.View;

import com.weltatro.appmanage.ui.CleanActivity;

import app.scheduler.MainScheduler;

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
            new d6.c(0, new CleanItemHandler(activity, 1)).d(i6.f_2.a).a(MainScheduler.get()).b(new CleanStateObserver(activity, 1));
        } else if (label.equals("清理完成")) {
            activity.finish();
        }
    }
}
