package app.core;

public interface ScanCallback {
    void onInstallResult(CopyResult result);
}
