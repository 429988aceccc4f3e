package app.ui;

import android.view.KeyEvent;
import android.view.View;

import com.weltatro.appmanage.ui.ActivityImage;

import app.core.AccountConfig;
import app.core.AppContainer;
import app.core.AppState;
import app.preview.ImagePreviewData;

/**
 * Key handling for the image viewer. mode picks which view this listener is attached to, and so
 * which keys it reacts to.
 */
public final class ImageKeyListener implements View.OnKeyListener {
    public final int mode;
    public final ActivityImage activity;

    public ImageKeyListener(ActivityImage activityImage, int mode) {
        this.mode = mode;
        this.activity = activityImage;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Actions run only on key down (action 0). The return value covers both down and up, so
        // the up event of a handled key is consumed too and never reaches default focus handling.
        switch (this.mode) {
            case 0:
                ActivityImage activityImage = this.activity;
                if (keyEvent.getAction() == 0) {
                    if (keyCode != 21 && keyCode != 19) {
                        // The index is not clamped here, so it can go below zero or past the last
                        // item before loadCurrentImage runs.
                        if (keyCode == 22) {
                            ImagePreviewData constants = AppContainer.instance.previewData;
                            constants.index++;
                            activityImage.loadCurrentImage();
                        } else if (keyCode == 20) {
                            // While the bottom bar is visible (0 is VISIBLE), down moves focus to
                            // the delete button instead of paging.
                            if (activityImage.bottomLayout.getVisibility() == 0) {
                                activityImage.deleteButton.requestFocus();
                            } else {
                                ImagePreviewData constants2 = AppContainer.instance.previewData;
                                constants2.index++;
                                activityImage.loadCurrentImage();
                            }
                        } else if (keyCode == 66) {
                            // The top bar's visibility stands for all the controls: visible hides
                            // them, anything else shows them.
                            if (activityImage.topLayout.getVisibility() == 0) {
                                activityImage.hideControls();
                            } else {
                                activityImage.showControls();
                            }
                        }
                    } else {
                        // Left (21) and up (19) both step to the previous image.
                        ImagePreviewData constants3 = AppContainer.instance.previewData;
                        constants3.index--;
                        activityImage.loadCurrentImage();
                    }
                }
                return keyCode == 21 || keyCode == 22 || keyCode == 19 || keyCode == 20 || keyCode == 66;
            case 1:
                ActivityImage activityImage2 = this.activity;
                if (keyEvent.getAction() == 0 && keyCode == 19) {
                    activityImage2.hideControls();
                }
                return keyCode == 19;
            case 2:
                ActivityImage activityImage3 = this.activity;
                if (keyEvent.getAction() == 0 && keyCode == 19) {
                    activityImage3.hideControls();
                }
                return keyCode == 19;
            case 3:
                ActivityImage activityImage4 = this.activity;
                if (keyEvent.getAction() == 0 && keyCode == 19) {
                    activityImage4.hideControls();
                }
                return keyCode == 19;
            case 4:
                ActivityImage activityImage5 = this.activity;
                if (keyEvent.getAction() == 0 && keyCode == 19) {
                    // Unlike the other control modes, up moves focus to the time row instead of
                    // hiding the controls.
                    activityImage5.timeLayout.requestFocus();
                }
                return keyCode == 19;
            case 5:
                ActivityImage activityImage6 = this.activity;
                if (keyEvent.getAction() == 0 && keyCode == 19) {
                    activityImage6.hideControls();
                }
                return keyCode == 19;
            default:
                // Interval editor: left lowers imageInterval by one and right raises it by one.
                // The floor is 0 (0 then left stays 0), with no upper limit. The label is updated
                // before the value is stored.
                ActivityImage activityImage7 = this.activity;
                if (keyEvent.getAction() == 0) {
                    if (keyCode == 21) {
                        AccountConfig accountConfig = AppState.config;
                        int interval = accountConfig.imageInterval - 1;
                        if (interval < 0) {
                            interval = 0;
                        }
                        activityImage7.timeText.setText("" + interval);
                        accountConfig.setImageInterval(interval);
                    } else if (keyCode == 22) {
                        AccountConfig accountConfig2 = AppState.config;
                        int interval = accountConfig2.imageInterval + 1;
                        activityImage7.timeText.setText("" + interval);
                        accountConfig2.setImageInterval(interval);
                    }
                }
                return keyCode == 21 || keyCode == 22;
        }
    }
}
