package com.weltatro.appmanage.ui;

import static com.weltatro.appmanage.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import adbd.AdbDaemonStub;
import app.core.AppState;
import app.core.RuntimeState;
import app.filebrowser.AppInfo;
import app.ui.AppManageFragment;
import aycj.xyz.R;

/**
 * The 应用管理 tab, driven from the app's start with apps installed into the package manager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the banners are decoded as on a device
public class AppManageTest {
    private Application application;
    private PackageManager pm;
    private HomeActivity home;
    /**
     * Only startWithDevice sets it; leaveEventBus closes it when it is set.
     */
    private AdbDaemonStub device;

    /**
     * com.test.system carries FLAG_SYSTEM and com.test.off is disabled, so the tab shows just the
     * 视频 tile plus the 更多应用 tile.
     */
    @Before
    public void installApps() throws Exception {
        application = RuntimeEnvironment.getApplication();
        pm = application.getPackageManager();
        // Granted up front because the extract tests write APK copies into the external Download
        // folder.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        install("com.test.video", "视频", 0, true);
        install("com.test.system", "系统设置", ApplicationInfo.FLAG_SYSTEM, true);
        install("com.test.off", "停用", 0, false);
    }

    /**
     * sourceDir points at a real cache file, so extraction has bytes to copy; the file is returned
     * so a test can delete it before sending a removal broadcast.
     */
    private File install(String pkg, String label, int flags, boolean enabled) throws Exception {
        File apk = new File(application.getCacheDir(), pkg + ".apk");
        // The content differs per package, so the extract tests can compare each copy byte for
        // byte.
        Files.write(apk.toPath(), ("apk of " + pkg).getBytes());
        PackageInfo packageInfo = packageInfo(pkg, label);
        packageInfo.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
        packageInfo.applicationInfo.enabled = enabled;
        packageInfo.applicationInfo.sourceDir = apk.getPath();
        packageInfo.versionName = "1.2";
        packageInfo.requestedPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // The flags pair with the permissions by index: CAMERA is marked granted and RECORD_AUDIO,
        // with 0, is not, which the permission dialog shows as 已允许 and 已拒绝.
        packageInfo.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED, 0};
        shadowOf(pm).installPackage(packageInfo);
        // Only enabled packages get a launcher activity, named <pkg>.Main, which the 启动 action is
        // expected to start.
        if (enabled) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(pm).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(pm).addIntentFilterForActivity(main, filter);
        }
        return apk;
    }

    /**
     * The wait polls at most 300 × 10 ms, about 3 s, and then goes on even if a scan is still
     * running.
     */
    @After
    public void leaveEventBus() throws Exception {
        // the file index scan of the Download folder is left to end before the next test
        for (int i = 0; i < 300 && RuntimeState.instance.isScanning; i++) {
            Thread.sleep(10);
        }
        // EventBus.getDefault() is one instance for the whole process, so a subscriber left
        // registered would receive the next test's events.
        if (home != null) {
            EventBus.getDefault().unregister(page(home));
            EventBus.getDefault().unregister(home);
        }
        if (device != null) {
            closeDevice(device);
        }
    }

    /**
     * After setup(), waits until the tab's adapter exists and holds at least one item.
     */
    private HomeActivity start() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> page(home).adapter != null && page(home).adapter.getItemCount() > 0);
        return home;
    }

    /** Starts the app with the adb device stand-in in place of root; its shell gets the functions. */
    private HomeActivity startWithDevice(String functions) throws IOException {
        // Kept in the field so the @After step closes the device even when an assertion fails.
        device = startDevice();
        start();
        useDevice(functions);
        return home;
    }

    /**
     * Takes the app-management fragment as entry 0 of the pager's fragment list; the cast fails if
     * that order changes.
     */
    private static AppManageFragment page(HomeActivity home) {
        return (AppManageFragment) home.pagerAdapter.fragments.get(0);
    }

    @Test
    public void tabShowsUserAppsAndMoreGridShowsTheRest() throws Exception {
        HomeActivity home = start();
        View grid = page(home).listView;
        assertEquals(2, page(home).adapter.getItemCount());
        row(grid, "视频");
        assertEquals("更多应用", texts(holder(grid, 1)).trim());

        click(grid, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreAppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(AppState.config.dataDir, "com.test.system_banner.png").exists());
        MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class, next).setup().get();
        assertTrue(texts(row(more.appListView, "停用")).contains("已被禁用"));
        row(more.appListView, "系统设置");
    }

    /**
     * Returns -1 for a package that is not in the adapter.
     */
    private static int position(HomeActivity home, String packageName) {
        List<?> items = page(home).adapter.items;
        for (int i = 0; i < items.size(); i++) {
            if (packageName.equals(((AppInfo) items.get(i)).packageName)) {
                return i;
            }
        }
        return -1;
    }

    /** Clicks the app's tile, waits for its menu to read the package, and chooses the action; returns the menu. */
    private Dialog appMenu(String packageName, String action) {
        click(page(home).listView, position(home, packageName));
        Dialog menu = dialog();
        TextView version = menu.findViewById(R.id.v_dialog_version);
        waitFor(() -> version.getText().toString().contains("v1.2"));
        click(menu.findViewById(R.id.v_list), action);
        return menu;
    }

    @Test
    public void menuExtractsTheApkAndLaunchesTheApp() throws Exception {
        HomeActivity home = start();
        appMenu("com.test.video", "提取");
        File extracted = new File(Environment.getExternalStorageDirectory(), "Download/视频_1.2.apk");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().toString().startsWith("提取成功"));
        assertArrayEquals("apk of com.test.video".getBytes(), Files.readAllBytes(extracted.toPath()));

        appMenu("com.test.video", "启动");
        Intent launch = shadowOf(home).getNextStartedActivity();
        assertEquals("com.test.video.Main", launch.getComponent().getClassName());
    }

    @Test
    public void shellActionsGoThroughTheRunnerAndShowTheAnswer() throws Exception {
        startWithDevice("pm() { echo \"pm said $*\"; return 1; }");
        appMenu("com.test.video", "禁用");
        waitFor(() -> "设置失败：pm said disable-user com.test.video".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        appMenu("com.test.video", "缓存");
        waitFor(() -> "pm said clear --cache-only com.test.video".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        Dialog menu = appMenu("com.test.video", "卸载");
        waitFor(() -> dialog() != menu && texts(dialog().findViewById(R.id.v_root)).contains("卸载失败"));
    }

    @Test
    public void packageBroadcastsAddAndRemoveTiles() throws Exception {
        HomeActivity home = start();
        File apk = install("com.test.added", "新应用", 0, true);
        application.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.test.added")));
        idle();
        row(page(home).listView, "新应用");

        apk.delete();
        shadowOf(pm).deletePackage("com.test.added");
        application.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.test.added")));
        idle();
        holder(page(home).listView, 0);
        assertFalse(texts(page(home).listView).contains("新应用"));
    }

    @Test
    public void batchScreenExtractsTheSelectedApps() throws Exception {
        start();
        appMenu("com.test.video", "批量");
        AppActivity batch = Robolectric.buildActivity(AppActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        click(batch.functionList, "提取");
        assertEquals("请选择你要操作的应用！", ShadowToast.getTextOfLatestToast());

        List<?> apps = batch.appAdapter.items;
        for (int i = 0; i < apps.size(); i++) {
            String name = ((AppInfo) apps.get(i)).packageName;
            if (name.equals("com.test.video") || name.equals("com.test.system")) {
                click(batch.appList, i);
            }
        }
        click(batch.functionList, "提取");
        Dialog dialog = dialog();
        dialog.findViewById(R.id.v_btn_confirm).performClick();
        waitFor(() -> ((TextView) dialog.findViewById(R.id.v_text)).getText().toString().equals("已完成"));
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        assertArrayEquals("apk of com.test.video".getBytes(), Files.readAllBytes(new File(download, "视频_1.2.apk").toPath()));
        assertArrayEquals("apk of com.test.system".getBytes(), Files.readAllBytes(new File(download, "系统设置_1.2.apk").toPath()));
    }

    @Test
    public void permissionDialogListsRequestedPermissionsAndReadsAppOps() throws Exception {
        startWithDevice("cmd() { echo 'CAMERA: allow; time=+1h2m ago'; echo 'sh: 1: cmd: not found'; echo 'WAKE_LOCK: ignore'; }");
        appMenu("com.test.video", "权限");
        Dialog dialog = dialog();
        View list = dialog.findViewById(R.id.v_list);
        holder(list, 0);
        assertEquals("android.permission.CAMERA\n已允许\nandroid.permission.RECORD_AUDIO\n已拒绝\n", texts(list));

        dialog.findViewById(R.id.v_btn_app).performClick();
        waitFor(() -> ((RecyclerView) list).getAdapter().getItemCount() == 2);
        holder(list, 0);
        assertEquals("CAMERA\nallow\nWAKE_LOCK\nignore\n", texts(list));
    }
}
