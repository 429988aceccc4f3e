package app.filebrowser;

/**
 * Receives the text result of a CallbackHolder's worker (a thumbnail path, "" on failure).
 */
public interface ErrorCallback {
    void onError(String result);
}
