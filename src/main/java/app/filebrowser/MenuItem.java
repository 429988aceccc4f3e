package app.filebrowser;

import android.content.Intent;

import com.weltatro.appmanage.base.App;

/**
 * A menu or tool entry. locked marks an entry that needs root or adb; path and extra name the
 * activity (package or action, class) that intent-less entries open.
 */
public class MenuItem {
    public String title;
    public boolean checked;
    public boolean locked;
    public String path = "";
    public String extra = "";
    public Intent intent;

    public MenuItem(String title) {
        this.title = title;
    }

    public MenuItem(String title, boolean checked) {
        this.title = title;
        this.checked = checked;
    }

    public MenuItem(String title, boolean checked, boolean locked) {
        this.title = title;
        this.checked = checked;
        this.locked = locked;
    }

    public MenuItem(String title, String path, String extra) {
        this.title = title;
        this.path = path;
        this.extra = extra;
    }

    public MenuItem(AppInfo app, String title) {
        this.title = title;
        Intent launch = App.instance.getPackageManager().getLeanbackLaunchIntentForPackage(app.packageName);
        this.intent = launch != null ? launch : App.instance.getPackageManager().getLaunchIntentForPackage(app.packageName);
    }
}
