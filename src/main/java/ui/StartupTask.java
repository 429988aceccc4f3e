/*
 * Runs one of two startup jobs chosen by kind. Kind 0 builds the app lists; kind 1 probes the
 * device environment and starts the root shell. Each job ends by sending a message id to the home
 * activity's handler, 123 or 10000, so the activity can pick up the result. Any other kind does
 * nothing.
 */
package ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.core.ActionHelper;
import app.core.AppState;
import app.filebrowser.AppInfo;
import app.core.RootChecker;

import com.weltatro.appmanage.ui.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public final class StartupTask implements Runnable {
    public final HomeActivity activity;
    public final int kind;

    public StartupTask(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                loadApps();
                break;
            case 1:
                ActionHelper.deviceEnv.probe();
                // Assigned before start(null), so the shell already has the app's files directory
                // path when it starts.
                RootChecker.shell.keyPathOrDeleteTree = this.activity.getFilesDir().getPath();
                RootChecker.shell.start(null);
                this.activity.handler.sendEmptyMessage(10000);
                break;
        }
    }

    /**
     * Reads the installed packages but this app's own into AppState's lists: launchable, enabled
     * user apps go on the app page (whose last tile is the "more" entry), the other launchable or
     * user apps into the "more" grid, whose banners are drawn once from the icons. Message 123
     * then refills the page.
     */
    private void loadApps() {
        PackageManager pm = this.activity.getPackageManager();
        ArrayList<AppInfo> all = new ArrayList<>();
        ArrayList<AppInfo> pinned = new ArrayList<>();
        ArrayList<AppInfo> visible = new ArrayList<>();
        // GET_UNINSTALLED_PACKAGES also returns packages that were uninstalled with their data
        // kept.
        for (ApplicationInfo info : pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES)) {
            if (info.packageName.equals(this.activity.getPackageName())) continue;
            AppInfo app = AppInfo.fromApplicationInfo(info);
            all.add(app);
            // A pinned app that is not a system app goes to pinned only if it is also enabled and
            // neither hidden nor disabled. Otherwise, a pinned or non-system app goes to visible.
            // A system app that is not pinned ends up only in all.
            if (app.pinned && !app.systemApp && app.enabled && !app.hidden && !app.disabled) {
                pinned.add(app);
            } else if (app.pinned || !app.systemApp) {
                visible.add(app);
            }
        }
        // The null packageName marks the extra entry; it is added after the loop, so it is always
        // last.
        AppInfo more = new AppInfo();
        more.packageName = null;
        pinned.add(more);
        // told makes message 122 go out at most once, and only when at least one banner has to be
        // drawn.
        boolean told = false;
        for (AppInfo app : visible) {
            // dataDir is joined by plain concatenation, so it must end with a path separator.
            File banner = new File(AppState.config.dataDir + app.packageName + "_banner.png");
            if (!banner.exists() && app.icon != null) {
                if (!told) {
                    this.activity.handler.sendEmptyMessage(122);
                    told = true;
                }
                // The banner is 160x90. The icon fills a 90x90 square from x 35 to 125, which
                // leaves 35 pixels on each side.
                Bitmap bitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
                app.icon.setBounds(35, 0, 125, 90);
                app.icon.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(banner)) {
                    // Write failures are dropped; the file then stays missing, so a later run
                    // tries again.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception ignored) {
                }
            }
        }
        // The lists are published only after the banners are written and before message 123 is
        // sent.
        AppState.config.allApps = all;
        AppState.config.pinnedApps = pinned;
        AppState.config.visibleApps = visible;
        this.activity.handler.sendEmptyMessage(123);
    }
}
