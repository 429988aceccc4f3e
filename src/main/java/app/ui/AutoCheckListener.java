/*
 * Persists the slideshow auto switch. When the switch is turned on, it restarts the ActivityImage
 * timer by clearing any pending message 0 and posting a new one, delayed by the configured
 * interval in seconds.
 */
package app.ui;

import android.widget.CompoundButton;

import com.weltatro.appmanage.ui.ActivityImage;

import app.core.AppConfig;
import app.core.AppState;

public final class AutoCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ActivityImage activity;

    public AutoCheckListener(ActivityImage activity) {
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppConfig config = AppState.config;
        config.imageAuto = isChecked;
        try {
            // A failure while writing into the settings object is swallowed, so the in-memory
            // imageAuto flag is still set and save still runs.
            config.settings.addProperty("image_auto", isChecked);
        } catch (Exception ignored) {
        }
        config.save();
        if (isChecked) {
            ActivityImage activityImage = this.activity;
            activityImage.handler.removeMessages(0);
            // imageInterval is in seconds, so a value of 5 becomes a 5000 ms delay. Turning the
            // switch off leaves this method without touching the handler.
            activityImage.handler.sendEmptyMessageDelayed(0, AppState.config.imageInterval * 1000);
        }
    }
}
