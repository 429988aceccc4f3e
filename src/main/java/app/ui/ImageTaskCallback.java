package app.ui;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.weltatro.appmanage.ui.ActivityImage;

import app.core.Dialogs;

/**
 * mode 0 reports the rotation step; any other mode reports the save step.
 */
public final class ImageTaskCallback extends com.bumptech.glide.c {
    public final int mode;
    public final ActivityImage activity;

    public ImageTaskCallback(ActivityImage activityImage, int mode) {
        this.mode = mode;
        this.activity = activityImage;
    }

    @Override // com.bumptech.glide.c
    public final void f(Throwable th) {
        switch (this.mode) {
            case 0:
                Dialogs.showError("旋转失败");
                return;
            default:
                Dialogs.showError("保存失败");
                return;
        }
    }

    @Override // com.bumptech.glide.c
    public final void onComplete() {
        switch (this.mode) {
            case 0:
                ActivityImage activityImage = this.activity;
                activityImage.imageView.recycle();
                // The new image is the cache file just written. The save button appears only after
                // a rotation succeeds.
                activityImage.imageView.setImage(ImageSource.uri("file://" + activityImage.context.getCacheDir() + "/rotation.ming"));
                activityImage.saveButton.setVisibility(0);
                return;
            default:
                Dialogs.showSuccess("保存成功");
                ActivityImage activityImage2 = this.activity;
                // Focus moves to the rotation button before the save button is hidden (8 is GONE),
                // so focus is not left on a view that disappears.
                activityImage2.rotationButton.requestFocus();
                activityImage2.saveButton.setVisibility(8);
                return;
        }
    }
}
