package app.download;

/**
 * A newer release found by the update check: its version, change log and download address, and the
 * running version it replaces.
 */
public final class UpdateInfo {
    public String versionName = "";
    public int versionCode;
    public String changelog = "";
    public String downloadUrl = "";
    public String pageUrl = "";
    public String currentVersionName = "";
    public int currentVersionCode;
}
