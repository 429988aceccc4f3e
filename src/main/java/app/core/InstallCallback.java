/*
 * Callback that receives the outcome of a package install attempt.
 */
package app.core;

public interface InstallCallback {
    void onInstallResult(InstallResult result);
}
