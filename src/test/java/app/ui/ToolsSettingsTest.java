/*
 * Robolectric tests on a 960x540dp landscape configuration that start the home activity and use
 * the tools screens through clicks and key events. The helpers install fake packages, seed storage
 * stats, read the policy_control global setting and restart home. Each test then checks the
 * written setting, the on-screen marks, the sort order or the settings kept across a restart.
 */
package app.ui;

import static com.weltatro.appmanage.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weltatro.appmanage.ui.AppStorageActivity;
import com.weltatro.appmanage.ui.ImmersiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.core.AppConfig;
import app.core.AppState;
import app.filebrowser.AppInfo;
import aycj.xyz.R;

/** The 其它功能 tab's screens and settings (issue 11), used as a user would from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ToolsSettingsTest extends ToolsTestBase {

    /**
     * Registers the package with the shadow package manager so the startup scan lists it; label is
     * the text its row shows.
     */
    static void install(String packageName, String label) {
        packages().installPackage(packageInfo(packageName, label));
    }

    static void stats(String packageName, long code, long data, long cache) {
        // StorageStats has no public constructor or setters, so reflection builds one and fills
        // its byte fields. The shadow StorageStatsManager then returns it for this package on the
        // default volume and current user.
        StorageStats stats = ReflectionHelpers.callConstructor(StorageStats.class);
        ReflectionHelpers.setField(stats, "codeBytes", code);
        ReflectionHelpers.setField(stats, "dataBytes", data);
        ReflectionHelpers.setField(stats, "cacheBytes", cache);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE)).addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats);
    }

    static String policy() {
        // Runs 700 ms of main-looper time so work the screen posts with a delay has finished
        // before the setting is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        return Settings.Global.getString(RuntimeEnvironment.getApplication().getContentResolver(), "policy_control");
    }

    /** The next start reads the saved settings again, as a new process does. */
    void restart() {
        // Rebuilding AppConfig before startHome drops the settings held in memory, so the new home
        // activity sees only what was saved.
        AppState.config = new AppConfig(RuntimeEnvironment.getApplication());
        startHome();
    }

    static void keys(View view, int... codes) {
        for (int code : codes) {
            // Only ACTION_UP events are sent, one per code, so the view must react on key up.
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    @Test
    public void immersiveModeIsWritten() throws Exception {
        install("com.example.video", "视频");
        install("com.example.game", "游戏");
        startHome();
        // Two installs give a size of 2 because the loader skips this app's own package.
        waitFor(() -> AppState.config.allApps.size() == 2);
        click(openTools().toolList, "应用沉浸");
        ImmersiveActivity immersive = Robolectric.buildActivity(ImmersiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> immersive.appAdapter.getItemCount() > 2);
        // this app first, once, then the installed apps
        assertEquals(3, immersive.appAdapter.getItemCount());
        assertEquals("应用管家", texts(holder(immersive.appList, 0)).trim());
        click(immersive.modeList, "全屏模式");
        click(immersive.scopeList, "所有应用");
        // With the full mode and the all-apps scope, the setting becomes exactly
        // immersive.full=apps.
        assertEquals("immersive.full=apps", policy());
        click(immersive.scopeList, "指定应用");
        click(immersive.appList, "视频");
        click(immersive.appList, "游戏");
        String policy = policy();
        // Each chosen package is followed by a comma; only the prefix and the two names are
        // checked, so their order is free.
        assertTrue(policy, policy.startsWith("immersive.full=") && policy.contains("com.example.video,") && policy.contains("com.example.game,"));
    }

    @Test
    public void savedImmersiveSettingIsShown() throws Exception {
        install("com.example.video", "视频");
        install("com.example.game", "游戏");
        // Seeded before start, so the screen must read it back: status mode, scope *, and
        // com.example.video after a minus sign.
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), "policy_control", "immersive.status=*,-com.example.video:immersive.preconfirms=*");
        startHome();
        waitFor(() -> AppState.config.allApps.size() == 2);
        click(openTools().toolList, "应用沉浸");
        ImmersiveActivity immersive = Robolectric.buildActivity(ImmersiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> immersive.appAdapter.getItemCount() > 2);
        // The v_ico mark is shown for the saved mode, the saved scope and the video app, and is
        // gone for the game that the value does not name.
        assertEquals(View.VISIBLE, row(immersive.modeList, "去状态栏").findViewById(R.id.v_ico).getVisibility());
        assertEquals(View.VISIBLE, row(immersive.scopeList, "所有界面").findViewById(R.id.v_ico).getVisibility());
        assertEquals(View.VISIBLE, row(immersive.appList, "视频").findViewById(R.id.v_ico).getVisibility());
        assertEquals(View.GONE, row(immersive.appList, "游戏").findViewById(R.id.v_ico).getVisibility());
        assertTrue(immersive.scopeLayout.isShown());
    }

    @Test
    public void storageAnalysisListsAndSortsApps() throws Exception {
        install("com.example.small", "小应用");
        install("com.example.big", "大应用");
        // Totals are 9,011,000 bytes for small and 50,021,000 for big. By code, small leads with
        // 9,000,000 to 1,000; by data, big leads with 50,000,000 to 1,000.
        stats("com.example.small", 9_000_000, 1_000, 10_000);
        stats("com.example.big", 1_000, 50_000_000, 20_000);
        startHome();
        waitFor(() -> AppState.config.allApps.size() == 2);
        click(openTools().toolList, "存储分析");
        AppStorageActivity storage = Robolectric.buildActivity(AppStorageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> storage.appAdapter.getItemCount() == 2);
        // The first listing puts big first, the larger total.
        assertEquals("com.example.big", ((AppInfo) storage.appAdapter.items.get(0)).packageName);
        // The small app's row text includes the cache label 缓存.
        assertTrue(texts(row(storage.appList, "小应用")).contains("缓存"));
        // The first click on a size button sorts largest first, so small leads by code size.
        storage.findViewById(R.id.v_btn_size_code).performClick();
        idle();
        assertEquals("com.example.small", ((AppInfo) storage.appAdapter.items.get(0)).packageName);
        storage.findViewById(R.id.v_btn_size_data).performClick();
        idle();
        assertEquals("com.example.big", ((AppInfo) storage.appAdapter.items.get(0)).packageName);
        // A second click on the data button reverses to ascending, so small, with 1,000 data
        // bytes, leads.
        storage.findViewById(R.id.v_btn_size_data).performClick();
        idle();
        assertEquals("com.example.small", ((AppInfo) storage.appAdapter.items.get(0)).packageName);
    }

    @Test
    public void tabSettingsHideATabAtTheNextStart() {
        startHome();
        click(openTools().toolList, "栏目设置");
        Dialog settings = dialog();
        // Switches the 软件说明 tab off; saving asks for confirmation, and yes finishes home.
        row(settings.findViewById(R.id.v_list), "软件说明").findViewById(R.id.v_btn_item).performClick();
        settings.findViewById(R.id.v_btn_save).performClick();
        dialog().findViewById(R.id.v_btn_yes).performClick();
        idle();
        assertTrue(home.isFinishing());
        restart();
        RecyclerView menu = home.findViewById(R.id.v_menu);
        // After the restart the menu holds 3 entries, none of them 软件说明.
        assertEquals(3, menu.getAdapter().getItemCount());
        assertFalse(texts(menu).contains("软件说明"));
    }

    @Test
    public void adminSettingsAndStartPasswordHoldAtTheNextStart() {
        install("com.example.video", "视频"); // with no other app, the start asks for the app list first
        startHome();
        click(openTools().toolList, "管家设置");
        Dialog admin = dialog();
        // The asserts below show 背景3 saved as appBackground 2 and 显示状态栏 as barMode 1.
        click(admin.findViewById(R.id.v_list_bg), "背景3");
        click(admin.findViewById(R.id.v_list_bar), "显示状态栏");
        click(admin.findViewById(R.id.v_list_check), "点击应用直接打开");
        click(admin.findViewById(R.id.v_list_check), "启动密码");
        View title = dialog().findViewById(R.id.v_title);
        // The start password is keyed as up, up, left, right on the dialog's title and confirmed
        // by a click; the same entry is made twice.
        keys(title, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT);
        title.performClick();
        keys(title, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT);
        title.performClick();
        idle();
        restart();
        assertEquals(2, AppState.config.appBackground);
        assertEquals(1, AppState.config.barMode);
        assertTrue(AppState.config.directOpen);
        // Three seconds of main-looper time let the new start reach the lock dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog lock = dialog();
        assertTrue(lock.isShowing());
        View input = lock.findViewById(R.id.v_title);
        // Keying the same sequence and clicking closes the lock without finishing home, which
        // shows the stored password matched.
        keys(input, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT);
        input.performClick();
        assertFalse(lock.isShowing());
        assertFalse(home.isFinishing());
    }
}
