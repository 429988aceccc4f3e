package app.ui;

import android.widget.CompoundButton;

import com.weltatro.appmanage.ui.ActivityImage;

import app.core.AppConfig;
import app.core.AppState;

public final class AutoCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ActivityImage activity;

    public AutoCheckListener(ActivityImage activityImage) {
        this.activity = activityImage;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppConfig accountConfig = AppState.config;
        // The in-memory flag is set first. A failing putBoolean is ignored and save still runs.
        accountConfig.imageAuto = isChecked;
        try {
            accountConfig.settings.addProperty("image_auto", isChecked);
        } catch (Exception ignored) {
        }
        accountConfig.save();
        if (isChecked) {
            ActivityImage activityImage = this.activity;
            // Removing message 0 first keeps a single pending timer. An interval of 5 gives a 5000
            // ms delay, and 0 fires at once.
            activityImage.handler.removeMessages(0);
            activityImage.handler.sendEmptyMessageDelayed(0, AppState.config.imageInterval * 1000);
        }
    }
}
