package app.ui;

import static com.weltatro.appmanage.AppDriver.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.weltatro.appmanage.ui.HomeActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import adbd.AdbDaemonStub;

/** Starts the app and reaches the 其它功能 tab as a user would; rows are found by their text. */
public abstract class ToolsTestBase {
    HomeActivity home;
    AdbDaemonStub device;

    static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    void startHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
    }

    ToolsFragment openTools() {
        return openTab(home, "其它功能");
    }

    /** The app starts with the adb device stand-in (used instead of root); its shell gets the functions given. */
    void startHomeWithDevice(String functions) throws Exception {
        device = startDevice();
        startHome();
        useDevice(functions);
    }

    @After
    public void tearDown() throws Exception {
        if (device != null) {
            closeDevice(device);
        }
    }

    static String value(java.util.List<?> rows, String name) {
        for (Object row : rows) {
            if (((app.filebrowser.InfoItem) row).name.equals(name)) {
                return ((app.filebrowser.InfoItem) row).value;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
