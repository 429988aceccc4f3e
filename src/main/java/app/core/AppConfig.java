/*
 * Holds the app's saved settings and its shared runtime state. The constructor reads
 * files/config.json into settings and copies known keys into typed fields, each with a default,
 * then fills in display metrics, the data folder, the storage stats service and the package
 * version. The setters change a field and the JSON together and write the whole file at once.
 * getMenuItems, getCollections and getOpenApps read structured entries straight from the JSON, and
 * getOpenApps can only return apps already present in allApps.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.UUID;

import app.filebrowser.AppInfo;
import app.filebrowser.FileItem;
import app.filebrowser.MenuItem;

/**
 * The saved settings (a JSON object in files/config.json) and the app-wide state read from them.
 */
public final class AppConfig {
    public final File file;
    /**
     * The live JSON behind the fields; save writes all of it out, and its keys keep their stored
     * names (mBarMode, image_interval), which differ from the field names.
     */
    public JsonObject settings;

    public ArrayList<AppInfo> allApps = new ArrayList<>();
    public ArrayList<AppInfo> pinnedApps = new ArrayList<>();
    public ArrayList<AppInfo> visibleApps = new ArrayList<>();
    public ArrayList<AppInfo> customApps = new ArrayList<>();
    public ArrayList<String> usbPaths = new ArrayList<>();
    /**
     * Holds PushTarget objects built from the transfer.peers system property.
     */
    public ArrayList pushTargets = new ArrayList();

    public boolean imageAuto;
    public int imageInterval;
    public boolean useSystemInstaller;
    public String password;
    public boolean menuLeftMode;
    public boolean touchMode;
    public boolean hideMenu;
    public int contentHeight;
    public int barMode;
    public int appBackground;
    public boolean sortByName;
    public int gridStyle;
    public int appColumns;
    public boolean immersive;
    public int menuAlign;
    public boolean showHome;
    public boolean adjustMenuPadding;
    public float scale;
    public float density;
    public int screenHeight;
    public String version = "";
    public int versionCode;
    public String cookie = "";
    public boolean exitToBackground;
    public Activity activity;
    public boolean directOpen;
    public String dataDir;
    public boolean scanned;
    public boolean independentStorage;
    public boolean appRecognition;
    public boolean imagePreviewOff;
    public boolean keepPaste;
    public boolean centerTopBar;
    /**
     * The volume that updateStorage queries for app sizes.
     */
    public UUID uuid = StorageManager.UUID_DEFAULT;
    /**
     * Kept as an Object and cast back to StorageStatsManager in ActionHelper.updateStorage.
     */
    public Object statsManager;

    public AppConfig(Context context) {
        this.file = new File(context.getFilesDir(), "config.json");
        JsonObject json = null;
        try {
            if (this.file.exists()) {
                json = JsonParser.parseString(new String(Files.readAllBytes(this.file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception ignored) {
        }
        // A missing or unreadable file leaves an empty object, so every field below takes its
        // default.
        this.settings = json != null ? json : new JsonObject();
        // getInt converts through Gson, so a non-numeric value stored under an int key throws out
        // of the constructor.
        this.barMode = getInt("mBarMode", 0);
        this.appBackground = getInt("mAppBackground", 0);
        this.touchMode = getBoolean("mTouchMode", false);
        this.menuLeftMode = getBoolean("mMenuLeftMode", false);
        this.imageAuto = getBoolean("image_auto", false);
        this.imageInterval = getInt("image_interval", 5);
        this.sortByName = getBoolean("mFile_search_sort", true);
        this.gridStyle = getInt("mFileListStyle", 0);
        this.appColumns = getInt("mAppColumns", 6);
        this.password = this.settings.has("mPassword") ? this.settings.get("mPassword").getAsString() : "";
        this.menuAlign = getInt("mMenuAlign", 0);
        this.directOpen = getBoolean("mDirectOpen", false);
        this.exitToBackground = getBoolean("mExitToBackground", false);
        this.showHome = getBoolean("mShowHome", false);
        this.useSystemInstaller = getBoolean("mUseSystemInstaller", false);
        this.imagePreviewOff = getBoolean("mImagePreviewOff", false);
        this.keepPaste = getBoolean("mKeepPaste", false);
        // Addresses are comma-separated, trimmed, and blanks are skipped: "a, b,,c" gives three
        // targets, a, b and c.
        for (String address : System.getProperty("transfer.peers", "").split(",")) {
            if (!address.trim().isEmpty()) this.pushTargets.add(new PushTarget(address.trim()));
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.density = metrics.density;
        // scale starts out equal to density.
        this.scale = metrics.density;
        this.screenHeight = metrics.heightPixels;
        // Ends in "/" so file names can be appended directly.
        this.dataDir = context.getFilesDir().getPath() + "/";
        this.statsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE);
        try {
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            this.version = info.versionName;
            this.versionCode = info.versionCode;
        } catch (Exception ignored) {
        }
    }

    private int getInt(String key, int def) {
        return this.settings.has(key) ? this.settings.get(key).getAsInt() : def;
    }

    private boolean getBoolean(String key, boolean def) {
        return this.settings.has(key) ? this.settings.get(key).getAsBoolean() : def;
    }

    public void save() {
        try {
            // Writes the whole object each time; a write failure is ignored and leaves the old
            // file in place.
            Files.write(this.file.toPath(), this.settings.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    /**
     * The field and the JSON change together and are saved at once, so memory and file agree.
     */
    public void setImageInterval(int interval) {
        this.imageInterval = interval;
        this.settings.addProperty("image_interval", interval);
        save();
    }

    public void setPassword(String password) {
        this.password = password;
        this.settings.addProperty("mPassword", password);
        save();
    }

    /** The home tabs in their saved order; the four tabs, all shown, when nothing is saved. */
    public ArrayList<MenuItem> getMenuItems() {
        ArrayList<MenuItem> list = new ArrayList<>();
        if (this.settings.has("MenuList")) {
            for (JsonElement element : this.settings.getAsJsonArray("MenuList")) {
                JsonObject item = element.getAsJsonObject();
                // An entry without name or isSelected throws.
                list.add(new MenuItem(item.get("name").getAsString(), item.get("isSelected").getAsBoolean()));
            }
        }
        // An absent or empty list falls back to the four default tabs, all shown.
        if (list.isEmpty()) {
            list.add(new MenuItem("应用管理", true));
            list.add(new MenuItem("文件管理", true));
            list.add(new MenuItem("软件说明", true));
            list.add(new MenuItem("其它功能", true));
        }
        return list;
    }

    /** The collected folders, saved as "CollDirs" entries {file_name, file_path}. */
    public ArrayList<FileItem> getCollections() {
        ArrayList<FileItem> list = new ArrayList<>();
        if (!this.settings.has("CollDirs")) {
            // The empty array is added to settings in memory only and reaches the file with the
            // next save.
            this.settings.add("CollDirs", new JsonArray());
        }
        for (JsonElement element : this.settings.getAsJsonArray("CollDirs")) {
            JsonObject item = element.getAsJsonObject();
            list.add(new FileItem(item.get("file_name").getAsString(), item.get("file_path").getAsString(), true));
        }
        return list;
    }

    /** The apps chosen to open files with this suffix (".txt"), saved under "OpenApps". */
    public ArrayList<AppInfo> getOpenApps(String suffix) {
        ArrayList<AppInfo> list = new ArrayList<>();
        // With no saved choice for the suffix, the result is an empty list.
        if (!this.settings.has("OpenApps") || !this.settings.getAsJsonObject("OpenApps").has(suffix)) {
            return list;
        }
        // The result follows the order of the saved package names; a name not found in allApps is
        // skipped, so an empty allApps gives an empty list.
        for (JsonElement element : this.settings.getAsJsonObject("OpenApps").getAsJsonArray(suffix)) {
            for (AppInfo app : this.allApps) {
                if (element.getAsString().equals(app.packageName)) {
                    list.add(app);
                }
            }
        }
        return list;
    }
}
