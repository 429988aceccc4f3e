package app.filebrowser;

import android.graphics.drawable.Drawable;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Shows an APK's icon in its row once it is read, while the row still shows that APK.
 */
public final class ApkIconListener {
    public final RoundedImageView icon;
    public final int kind;

    public ApkIconListener(RoundedImageView icon, int kind) {
        this.icon = icon;
        this.kind = kind;
    }

    public void onIcon(Drawable drawable) {
        if (icon.getTag() == this) {
            icon.setImageDrawable(drawable);
        }
    }
}
