package app.filebrowser;

/**
 * Receives the thumbnail path that a CallbackHolder's worker made ("" on failure).
 */
public interface ThumbnailCallback {
    void onThumbnail(String path);
}
