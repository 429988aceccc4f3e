/*
 * Reports the outcome of an operation: onSuccess carries no data, and onFailure carries a message.
 */
package app.filebrowser;

public interface StatusCallback {
    void onSuccess();

    void onFailure(String message);
}
