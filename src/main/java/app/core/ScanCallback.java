package app.core;

public interface ScanCallback {
    void onInstallResult(InstallResult result);
}
