/*
 * The single shared instance is filled by init(Context) on first use. Later init calls return at
 * once because packageManager is already set, so the extension list is never added twice.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.preview.ImagePreviewData;

/** Values of this install and runtime state shared by the screens. */
public final class RuntimeState {
    public static final RuntimeState instance = new RuntimeState();

    /**
     * Static, unlike the other fields, so it is read and set without the instance; it defaults to
     * "0".
     */
    public static String sortOrder = "0";

    public String tempDir = "";
    public String androidDir = "Android";
    public String packageName = "";
    public PackageManager packageManager;
    public ArrayList<String> extensions = new ArrayList<>();
    public ImagePreviewData previewData;
    /**
     * A cached pool shared by the screens for background work; threads are created when needed and
     * reused while idle.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    public boolean dataAccessible;
    public boolean useExternal;
    /**
     * Set by FileScanTask while any folder scan is running.
     */
    public boolean isScanning;
    public boolean hasError;
    public String transferName = "";
    public String transferPath = "";
    public String userAgent = "";
    public Activity activity;

    public static void setSortOrder(String order) {
        sortOrder = order;
    }

    public void init(Context context) {
        // packageManager serves as the marker that init has already run.
        if (this.packageManager != null) {
            return;
        }
        this.tempDir = context.getCacheDir().getPath();
        this.packageName = context.getPackageName();
        this.packageManager = context.getPackageManager();
        this.extensions.add("apk");
        this.extensions.add("apks");
        this.extensions.add("xapk");
        // Android 11 and later hide other apps' folders under Android/data from file listings.
        this.dataAccessible = Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
        // Falls back to an empty string when the http.agent property is unset.
        this.userAgent = System.getProperty("http.agent", "");
    }
}
