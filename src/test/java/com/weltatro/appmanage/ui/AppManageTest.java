package com.weltatro.appmanage.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.AppContainer;
import app.core.AppState;
import app.core.CommandResult;
import app.core.RootChecker;
import app.dialog.MenuAdapter;
import app.dialog.PermissionDialog2;
import app.filebrowser.AppInfo;
import app.ui.AppManageFragment;
import aycj.xyz.R;

/**
 * The 应用管理 tab, driven from the app's start with apps installed into the package manager.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManageTest {
    private Application application;
    private PackageManager pm;
    private HomeActivity home;

    @Before
    public void installApps() throws Exception {
        application = RuntimeEnvironment.getApplication();
        pm = application.getPackageManager();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        install("com.test.video", "视频", 0, true);
        install("com.test.system", "系统设置", ApplicationInfo.FLAG_SYSTEM, true);
        install("com.test.off", "停用", 0, false);
    }

    private File install(String pkg, String label, int flags, boolean enabled) throws Exception {
        File apk = new File(application.getCacheDir(), pkg + ".apk");
        Files.write(apk.toPath(), ("apk of " + pkg).getBytes());
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        info.nonLocalizedLabel = label;
        info.flags = flags | ApplicationInfo.FLAG_INSTALLED;
        info.enabled = enabled;
        info.sourceDir = apk.getPath();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.versionName = "1.2";
        packageInfo.applicationInfo = info;
        packageInfo.requestedPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        packageInfo.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED, 0};
        shadowOf(pm).installPackage(packageInfo);
        if (enabled) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(pm).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(pm).addIntentFilterForActivity(main, filter);
        }
        return apk;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @After
    public void leaveEventBus() throws InterruptedException {
        // the file index scan of the Download folder is left to end before the next test
        for (int i = 0; i < 300 && AppContainer.instance.isScanning; i++) {
            Thread.sleep(10);
        }
        if (home != null) {
            EventBus.getDefault().unregister(page(home));
            EventBus.getDefault().unregister(home);
        }
    }

    private HomeActivity start() throws InterruptedException {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        waitFor(() -> page(home).adapter != null && page(home).adapter.getItemCount() > 0);
        return home;
    }

    private static AppManageFragment page(HomeActivity home) {
        return (AppManageFragment) home.pagerAdapter.fragments.get(0);
    }

    private static List<String> shown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i)));
        }
        return texts;
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = text(((ViewGroup) view).getChildAt(i));
            all.append(all.length() > 0 && !child.isEmpty() ? "|" : "").append(child);
        }
        return all.toString();
    }

    private static void click(RecyclerView list, int position) {
        shown(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickMenu(AppActivity batch, String title) {
        clickRow(batch.functionList, title);
    }

    private static void clickMenu(Dialog dialog, String title) {
        clickRow(dialog.findViewById(R.id.v_list), title);
    }

    private static void clickRow(RecyclerView menu, String title) {
        List<String> rows = shown(menu);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).equals(title)) {
                menu.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(title + " not in menu");
    }

    @Test
    public void tabShowsUserAppsAndMoreGridShowsTheRest() throws Exception {
        HomeActivity home = start();
        RecyclerView grid = page(home).listView;
        List<String> tiles = shown(grid);
        assertTrue(tiles.toString(), tiles.contains("视频"));
        assertEquals("更多应用", tiles.get(tiles.size() - 1));

        click(grid, grid.getAdapter().getItemCount() - 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreAppActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric's legacy graphics cannot decode the banner files StartupTask wrote.
        for (File banner : new File(AppState.config.dataDir).listFiles((dir, name) -> name.endsWith("_banner.png"))) {
            assertTrue(banner.delete());
        }
        MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class, next).setup().get();
        List<String> rest = shown(more.appListView);
        assertTrue(rest.toString(), rest.contains("停用|已被禁用"));
        assertTrue(rest.toString(), rest.contains("系统设置"));
    }

    private static int position(HomeActivity home, String packageName) {
        List<?> items = page(home).adapter.items;
        for (int i = 0; i < items.size(); i++) {
            if (packageName.equals(((AppInfo) items.get(i)).packageName)) {
                return i;
            }
        }
        return -1;
    }

    private Dialog openMenu(HomeActivity home, String packageName) throws InterruptedException {
        click(page(home).listView, position(home, packageName));
        Dialog menu = ShadowDialog.getLatestDialog();
        TextView version = menu.findViewById(R.id.v_dialog_version);
        waitFor(() -> version.getText().toString().contains("v1.2"));
        return menu;
    }

    @Test
    public void menuExtractsTheApkAndLaunchesTheApp() throws Exception {
        HomeActivity home = start();
        clickMenu(openMenu(home, "com.test.video"), "提取");
        File extracted = new File(Environment.getExternalStorageDirectory(), "Download/视频_1.2.apk");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().toString().startsWith("提取成功"));
        assertArrayEquals("apk of com.test.video".getBytes(), Files.readAllBytes(extracted.toPath()));

        clickMenu(openMenu(home, "com.test.video"), "启动");
        Intent launch = shadowOf(home).getNextStartedActivity();
        assertEquals("com.test.video.Main", launch.getComponent().getClassName());
    }

    @Test
    public void shellActionsGoThroughTheRunnerAndShowTheAnswer() throws Exception {
        adbd.AdbDaemonStub device = adbd.AdbDaemonStub.start(0);
        System.setProperty("adb.port", String.valueOf(device.port()));
        try {
            HomeActivity home = start();
            waitFor(() -> RootChecker.instance.isAdbConnected());
            clickMenu(openMenu(home, "com.test.video"), "禁用");
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("设置失败："));
            assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("pm"));

            clickMenu(openMenu(home, "com.test.video"), "缓存");
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("--cache-only") || String.valueOf(ShadowToast.getTextOfLatestToast()).contains("pm: "));

            Dialog menu = openMenu(home, "com.test.video");
            clickMenu(menu, "卸载");
            waitFor(() -> ShadowDialog.getLatestDialog() != menu && text(ShadowDialog.getLatestDialog().findViewById(R.id.v_root)).contains("卸载失败"));
        } finally {
            System.clearProperty("adb.port");
            device.close();
        }
    }

    @Test
    public void packageBroadcastsAddAndRemoveTiles() throws Exception {
        HomeActivity home = start();
        File apk = install("com.test.added", "新应用", 0, true);
        application.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.test.added")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(page(home).listView).contains("新应用"));

        apk.delete();
        shadowOf(pm).deletePackage("com.test.added");
        application.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.test.added")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!shown(page(home).listView).contains("新应用"));
    }

    @Test
    public void batchScreenExtractsTheSelectedApps() throws Exception {
        HomeActivity home = start();
        clickMenu(openMenu(home, "com.test.video"), "批量");
        AppActivity batch = Robolectric.buildActivity(AppActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        clickMenu(batch, "提取");
        assertEquals("请选择你要操作的应用！", ShadowToast.getTextOfLatestToast());

        List<?> apps = batch.appAdapter.items;
        for (int i = 0; i < apps.size(); i++) {
            String name = ((AppInfo) apps.get(i)).packageName;
            if (name.equals("com.test.video") || name.equals("com.test.system")) {
                click(batch.appList, i);
            }
        }
        clickMenu(batch, "提取");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.v_btn_confirm).performClick();
        waitFor(() -> ((TextView) dialog.findViewById(R.id.v_text)).getText().toString().equals("已完成"));
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        assertArrayEquals("apk of com.test.video".getBytes(), Files.readAllBytes(new File(download, "视频_1.2.apk").toPath()));
        assertArrayEquals("apk of com.test.system".getBytes(), Files.readAllBytes(new File(download, "系统设置_1.2.apk").toPath()));
    }

    @Test
    public void permissionDialogListsRequestedPermissionsAndReadsAppOps() throws Exception {
        HomeActivity home = start();
        clickMenu(openMenu(home, "com.test.video"), "权限");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("android.permission.CAMERA|已允许", "android.permission.RECORD_AUDIO|已拒绝"), shown(dialog.findViewById(R.id.v_list)));

        CommandResult answer = new CommandResult();
        answer.b = Arrays.asList("CAMERA: allow; time=+1h2m ago", "sh: 1: cmd: not found", "WAKE_LOCK: ignore");
        dialog.findViewById(R.id.v_btn_app).performClick();
        new MenuAdapter((PermissionDialog2) dialog).onCommand(answer);
        assertEquals(Arrays.asList("CAMERA|allow", "WAKE_LOCK|ignore"), shown(dialog.findViewById(R.id.v_list)));
    }
}
