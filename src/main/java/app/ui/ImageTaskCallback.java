/*
 * Reports the outcome of the two rotation steps in the image viewer. Mode 0 follows the rotate
 * step, and any other mode follows the save step; each mode has its own failure toast.
 */
package app.ui;

import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.weltatro.appmanage.ui.ActivityImage;

import app.core.Toasts;
import app.base.BaseObserver;

public final class ImageTaskCallback extends BaseObserver {
    public final int mode;
    public final ActivityImage activity;

    public ImageTaskCallback(ActivityImage activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // BaseObserver
    public final void onError(Throwable th) {
        switch (this.mode) {
            case 0:
                Toasts.showError("旋转失败");
                return;
            default:
                Toasts.showError("保存失败");
                return;
        }
    }

    @Override // BaseObserver
    public final void onComplete() {
        switch (this.mode) {
            case 0:
                // The old image is recycled before the rotated cache file is loaded from its file
                // URI. The save button appears only once a rotated image is on screen.
                activity.imageView.recycle();
                activity.imageView.setImage(ImageSource.uri("file://" + activity.context.getCacheDir() + "/rotation.ming"));
                activity.saveButton.setVisibility(View.VISIBLE);
                return;
            default:
                Toasts.showSuccess("保存成功");
                // Focus moves to the rotation button before the save button is hidden, so focus is
                // not left on a view that disappears.
                activity.rotationButton.requestFocus();
                activity.saveButton.setVisibility(View.GONE);
                return;
        }
    }
}
