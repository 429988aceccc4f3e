package app.ui;

import static com.weltatro.appmanage.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;
import android.provider.Settings;
import android.view.View;

import com.weltatro.appmanage.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import app.core.AppState;
import aycj.xyz.R;
import iplookup.IpLookupStub;

/** The 其它功能 tab (issue 10), used as a user would from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ToolsTabTest extends ToolsTestBase {
    @Test
    public void shortcutOpensItsSettings() {
        ComponentName wifi = new ComponentName("com.android.settings", "com.android.settings.WifiSettings");
        packages().addActivityIfNotPresent(wifi);
        IntentFilter filter = new IntentFilter(Settings.ACTION_WIFI_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages().addIntentFilterForActivity(wifi, filter);
        startHome();
        click(openTools().shortcutList, "WIFI");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void defaultLauncherStartsTheChooser() {
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        packages().addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages().addIntentFilterForActivity(launcher, filter);
        startHome();
        click(openTools().shortcutList, "默认桌面");
        dialog().findViewById(R.id.v_btn_yes).performClick();
        assertEquals("com.android.internal.app.ResolverActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void bootReceiverIsTurnedOffAndOn() throws Exception {
        ComponentName receiver = new ComponentName("com.example.boot", "com.example.boot.BootReceiver");
        packages().installPackage(packageInfo(receiver.getPackageName(), null));
        packages().addReceiverIfNotPresent(receiver);
        packages().addIntentFilterForReceiver(receiver, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        startHomeWithDevice("pm() { echo \"pm $*\"; }");
        click(openTools().toolList, "自启动管理");
        StartActivity start = Robolectric.buildActivity(StartActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        View list = start.findViewById(R.id.v_list_app);
        click(list, "BootReceiver");
        waitFor(() -> texts(row(list, "BootReceiver")).contains("已禁用"));
        click(list, "BootReceiver");
        waitFor(() -> texts(row(list, "BootReceiver")).contains("已启用"));
    }

    @Test
    public void accessibilityServiceIsTurnedOn() {
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.example.reader";
        service.serviceInfo.name = "com.example.reader.ReaderService";
        service.serviceInfo.applicationInfo = new ApplicationInfo();
        service.nonLocalizedLabel = "读屏";
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        ReflectionHelpers.callInstanceMethod(info, "setResolveInfo", ClassParameter.from(ResolveInfo.class, service));
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setInstalledAccessibilityServiceList(Collections.singletonList(info));
        startHome();
        click(openTools().toolList, "无障碍服务");
        click(dialog().findViewById(R.id.v_list), "读屏");
        assertTrue(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES).contains("com.example.reader/com.example.reader.ReaderService"));
        assertTrue(texts(row(dialog().findViewById(R.id.v_list), "读屏")).contains("已开启"));
    }

    @Test
    public void superCleanStopsTheUserApps() throws Exception {
        packages().installPackage(packageInfo("com.example.video", "视频"));
        File log = File.createTempFile("clean", ".txt");
        startHomeWithDevice("am() { echo \"am $*\" >> '" + log + "'; }");
        waitFor(() -> AppState.config.allApps.size() == 1);
        click(openTools().toolList, "内存清理");
        dialog().findViewById(R.id.v_btn_no).performClick();
        waitFor(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("com.example.video", shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertEquals("am force-stop com.example.video", new String(Files.readAllBytes(log.toPath())).trim());
        log.delete();
    }

    @Test
    public void deviceInfoShowsThisDeviceAndItsIp() throws Exception {
        IpLookupStub lookup = IpLookupStub.start(0);
        System.setProperty("ip.lookup.server", lookup.url());
        try {
            startHome();
            click(openTools().toolList, "设备信息");
            java.util.List<?> rows = ((app.dialog.DeviceInfoDialog) dialog()).adapter.items;
            assertTrue(value(rows, "设备型号").contains(Build.MODEL));
            assertTrue(value(rows, "安卓版本").contains("Android " + Build.VERSION.RELEASE));
            waitFor(() -> value(rows, "公网IP").equals("127.0.0.1") && value(rows, "IP归属地").startsWith("本机"));
        } finally {
            System.clearProperty("ip.lookup.server");
            lookup.stop();
        }
    }

    @Test
    public void rebootGoesThroughTheRunner() throws Exception {
        File log = File.createTempFile("reboot", ".txt");
        startHomeWithDevice("reboot() { echo \"reboot $*\" > '" + log + "'; }");
        click(openTools().toolList, "重启/关机");
        dialog().findViewById(R.id.v_btn_reboot).performClick();
        waitFor(() -> new String(Files.readAllBytes(log.toPath())).trim().equals("reboot"));
        log.delete();
    }
}
