/*
 * Routes remote-control keys in the image viewer, with mode choosing which view the listener is
 * attached to. Mode 0 handles the image itself: it pages, and shows or hides the control bars.
 * Modes 1 to 5 handle controls in the bars, where up either hides the controls or, in mode 4,
 * moves focus to timeLayout. Any other mode adjusts the slideshow interval with left and right.
 * Paging changes the shared previewData.index in RuntimeState and then asks the activity to
 * reload, so the activity reads the index after each change.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import com.weltatro.appmanage.ui.ActivityImage;

import app.core.AppConfig;
import app.core.RuntimeState;
import app.core.AppState;
import app.preview.ImagePreviewData;

public final class ImageKeyListener implements View.OnKeyListener {
    public final int mode;
    public final ActivityImage activity;

    public ImageKeyListener(ActivityImage activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Actions run only on key down. The return value covers both down and up, so
        // the up event of a handled key is consumed too and never reaches default focus handling.
        switch (this.mode) {
            case 0:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // Left and up are excluded here as a pair; the else branch at the bottom
                    // treats both as previous.
                    if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            ImagePreviewData preview = RuntimeState.instance.previewData;
                            // Right always steps to the next image by incrementing the shared
                            // index before reloading.
                            preview.index++;
                            activity.loadCurrentImage();
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            // While the bottom bar is visible, down moves focus to the delete button
                            // instead of paging.
                            if (activity.bottomLayout.getVisibility() == View.VISIBLE) {
                                activity.deleteButton.requestFocus();
                            } else {
                                ImagePreviewData preview = RuntimeState.instance.previewData;
                                preview.index++;
                                activity.loadCurrentImage();
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            // Enter toggles the controls, using topLayout's visibility alone to
                            // decide whether they are showing.
                            if (activity.topLayout.getVisibility() == View.VISIBLE) {
                                activity.hideControls();
                            } else {
                                activity.showControls();
                            }
                        }
                    } else {
                        // Left and up both step to the previous image.
                        ImagePreviewData preview = RuntimeState.instance.previewData;
                        preview.index--;
                        activity.loadCurrentImage();
                    }
                }
                // Only these five keys are consumed; others, such as back, return false and get
                // default handling.
                return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP
                        || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_ENTER;
            case 1:
                // Up from this control hides the controls. Every other key returns false, so
                // normal focus movement between the buttons still works.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    activity.hideControls();
                }
                return keyCode == KeyEvent.KEYCODE_DPAD_UP;
            case 2:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    activity.hideControls();
                }
                return keyCode == KeyEvent.KEYCODE_DPAD_UP;
            case 3:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    activity.hideControls();
                }
                return keyCode == KeyEvent.KEYCODE_DPAD_UP;
            case 4:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Unlike the other bar controls, this one sends focus up to timeLayout instead
                    // of hiding the controls.
                    activity.timeLayout.requestFocus();
                }
                return keyCode == KeyEvent.KEYCODE_DPAD_UP;
            case 5:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    activity.hideControls();
                }
                return keyCode == KeyEvent.KEYCODE_DPAD_UP;
            default:
                // This is the interval control: left and right change AppConfig.imageInterval by
                // one second per key press.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        AppConfig config = AppState.config;
                        int interval = config.imageInterval - 1;
                        // The value is clamped at zero, so left at 0 stays 0, while right has no
                        // upper limit. For example, 3 becomes 2 on left and 4 on right.
                        if (interval < 0) {
                            interval = 0;
                        }
                        // The label shows the new value at once, and setImageInterval stores it in
                        // the config.
                        activity.timeText.setText("" + interval);
                        config.setImageInterval(interval);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        AppConfig config = AppState.config;
                        int interval = config.imageInterval + 1;
                        activity.timeText.setText("" + interval);
                        config.setImageInterval(interval);
                    }
                }
                // Up and down are not consumed, so focus can leave the interval control
                // vertically.
                return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
        }
    }
}
