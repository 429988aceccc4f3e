/*
 * Receives the AdbResult of an ADB operation.
 */
package app.core;

public interface AdbCallback {
    void onAdbResult(AdbResult result);
}
