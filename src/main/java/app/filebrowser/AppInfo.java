/*
 * Snapshot of one installed app. fromApplicationInfo builds it from the platform's
 * ApplicationInfo, loading label and icon through the app-wide package manager and deriving most
 * flags from bit tests. The remaining fields start at defaults and are not set by the factory:
 * sizes, folder, selection, favourite, movable and fullExtractLabel.
 */
package app.filebrowser;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.weltatro.appmanage.base.App;

/**
 * An installed app as the lists show it.
 */
public class AppInfo {
    public String name = "";
    public String packageName = "";
    public String apkPath = "";
    public String dataDir = "";
    public String folderPath = "";
    public Drawable icon;
    /**
     * The factory sets enabled and disabled as exact opposites.
     */
    public boolean enabled = true;
    public boolean systemApp;
    public boolean hidden;
    public boolean disabled;
    /**
     * The factory sets this when the package has a normal or a TV (leanback) launch intent.
     */
    public boolean pinned;
    public boolean favorite;
    public boolean movable;
    public boolean selected;
    public boolean uninstalled;
    public boolean fullExtractLabel;
    public long codeSize;
    public long dataSize;
    public long cacheSize;

    /**
     * Makes one package-manager call for the label, one for the icon and up to two launch-intent
     * lookups per app.
     */
    public static AppInfo fromApplicationInfo(ApplicationInfo info) {
        PackageManager pm = App.instance.getPackageManager();
        AppInfo app = new AppInfo();
        app.packageName = info.packageName;
        app.name = String.valueOf(info.loadLabel(pm));
        // Turns null paths into empty strings, so readers need no null checks.
        app.apkPath = info.sourceDir == null ? "" : info.sourceDir;
        app.dataDir = info.dataDir == null ? "" : info.dataDir;
        app.systemApp = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        app.enabled = info.enabled;
        app.disabled = !info.enabled;
        // FLAG_INSTALLED clear means the package is known to the system but not installed for the
        // current user.
        app.uninstalled = (info.flags & ApplicationInfo.FLAG_INSTALLED) == 0;
        // Reads the hidden bit from privateFlags rather than flags.
        app.hidden = (info.privateFlags & ApplicationInfo.PRIVATE_FLAG_HIDDEN) != 0;
        app.icon = info.loadIcon(pm);
        app.pinned = pm.getLaunchIntentForPackage(info.packageName) != null || pm.getLeanbackLaunchIntentForPackage(info.packageName) != null;
        return app;
    }
}
