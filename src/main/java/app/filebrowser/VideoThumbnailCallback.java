package app.filebrowser;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.makeramen.roundedimageview.RoundedImageView;
import com.weltatro.appmanage.ui.MySubsamplingScaleImageView;

/**
 * Shows a video's thumbnail in its row once it is made ("" when none could be made), while the
 * row still shows that video.
 */
public final class VideoThumbnailCallback implements ThumbnailCallback {
    public final MySubsamplingScaleImageView preview;
    public final RoundedImageView icon;
    public final int kind;

    public VideoThumbnailCallback(MySubsamplingScaleImageView preview, RoundedImageView icon, int kind) {
        this.preview = preview;
        this.icon = icon;
        this.kind = kind;
    }

    @Override
    public void onThumbnail(String path) {
        if (!path.isEmpty() && preview.getTag() == this) {
            preview.setImage(ImageSource.uri("file://" + path));
        }
    }
}
