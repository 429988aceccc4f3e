package app.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weltatro.appmanage.ui.HomeActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.concurrent.Callable;

import adbd.AdbDaemonStub;
import app.core.ActionHelper;
import app.core.RootChecker;
import aycj.xyz.R;
import iplookup.IpLookupStub;

/** Starts the app and reaches the 其它功能 tab as a user would; rows are found by their text. */
public abstract class ToolsTestBase {
    HomeActivity home;
    AdbDaemonStub device;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.call());
    }

    /** The row showing the text, scrolled into view when the list is longer than the screen. */
    static View row(View list, String text) {
        RecyclerView recycler = (RecyclerView) list;
        for (int position = 0; position <= recycler.getAdapter().getItemCount(); position++) {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                if (contains(recycler.getChildAt(i), text)) {
                    return recycler.getChildAt(i);
                }
            }
            recycler.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        throw new AssertionError("no row " + text);
    }

    static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void click(View list, String text) {
        row(list, text).performClick();
        idle();
    }

    static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    void startHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
    }

    ToolsFragment openTools() {
        click(home.findViewById(R.id.v_menu), "其它功能");
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ToolsFragment) {
                return (ToolsFragment) fragment;
            }
        }
        throw new AssertionError("no tools tab");
    }

    /** The app starts with the adb device stand-in (used instead of root); its shell gets the functions given. */
    void startHomeWithDevice(String functions) throws Exception {
        device = AdbDaemonStub.start(0);
        System.setProperty("adb.port", String.valueOf(device.port()));
        startHome();
        await(() -> RootChecker.instance.isAdbConnected());
        ActionHelper.deviceEnv.rootGranted = false;
        RootChecker.shell.run(functions);
    }

    @After
    public void tearDown() throws Exception {
        if (device != null) {
            RootChecker.shell.closeStreams();
            device.close();
            System.clearProperty("adb.port");
        }
    }

    static String value(java.util.List<?> rows, String name) {
        for (Object row : rows) {
            if (((app.filebrowser.ArchItem) row).name.equals(name)) {
                return ((app.filebrowser.ArchItem) row).value;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
