package com.weltatro.appmanage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltatro.appmanage.ui.HomeActivity;

import java.io.IOException;
import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

import adbd.AdbDaemonStub;
import app.adapter.ItemAdapter;
import app.core.ActionHelper;
import app.core.RootChecker;
import app.dialog.FileMenuDialog;
import app.filebrowser.FileItem;
import app.filebrowser.MenuEntry;
import app.filebrowser.MenuItem;
import app.ui.FileManagerFragment;

/**
 * What the tests do as a user: idle the main looper, wait for background work, click rows of the
 * lists, choose tabs and menu entries, and read what is shown.
 */
public final class AppDriver {

    public interface Condition {
        boolean met() throws Exception;
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (30 s at most), then asserts it. */
    public static void waitFor(Condition done) {
        try {
            long deadline = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < deadline && !done.met()) {
                idle();
                Thread.sleep(10);
            }
            idle();
            assertTrue(done.met());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The item view at the position, laid out on a 1920x1080 screen and scrolled into view. */
    public static View holder(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1920, 1080);
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1920, 1080);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void click(View list, int position) {
        holder(list, position).performClick();
        idle();
    }

    public static void longClick(View list, int position) {
        holder(list, position).performLongClick();
        idle();
    }

    /** The row of the list that shows the text, scrolled into view when the list is longer than the screen. */
    public static View row(View list, String text) {
        RecyclerView recycler = (RecyclerView) list;
        for (int position = 0; position <= recycler.getAdapter().getItemCount(); position++) {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                if (texts(recycler.getChildAt(i)).contains(text)) {
                    return recycler.getChildAt(i);
                }
            }
            recycler.scrollToPosition(position);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        throw new AssertionError("no row " + text);
    }

    public static void click(View list, String text) {
        row(list, text).performClick();
        idle();
    }

    /** The position of the file or folder called name (FileItem rows), -1 when there is none. */
    public static int row(ItemAdapter adapter, String name) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (((FileItem) adapter.items.get(i)).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The position of the entry titled title (MenuItem rows), -1 when there is none. */
    public static int indexOf(ItemAdapter adapter, String title) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (((MenuItem) adapter.items.get(i)).title.equals(title)) {
                return i;
            }
        }
        return -1;
    }

    /** Chooses the home screen's tab with the title and returns its page. */
    @SuppressWarnings("unchecked")
    public static <T> T openTab(HomeActivity home, String title) {
        for (int i = 0; i < home.menuAdapter.getItemCount(); i++) {
            if (((MenuEntry) home.menuAdapter.items.get(i)).title.equals(title)) {
                click(home.menuView, i);
                return (T) home.pagerAdapter.fragments.get(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Opens the folder shown in the file manager's grid and waits until it is read. */
    public static void openFolder(FileManagerFragment page, String folder) {
        click(page.fileGridView, row(page.fileAdapter, folder));
        waitFor(() -> ((FileItem) page.pathAdapter.items.get(page.pathAdapter.getItemCount() - 1)).name.equals(folder)
                && page.readProgress.getVisibility() == View.GONE);
    }

    /** Long-presses the file in the file manager's grid and chooses the action of its menu. */
    public static void fileMenu(FileManagerFragment page, String file, String action) {
        longClick(page.fileGridView, row(page.fileAdapter, file));
        FileMenuDialog menu = (FileMenuDialog) dialog();
        click(menu.gridList, indexOf(menu.actionAdapter, action));
    }

    /** Every text below the view, one per line. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** An installed package as the package manager reports it (label may be null). */
    public static PackageInfo packageInfo(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    /** Starts the adb device stand-in; the app connects to it at its next start. */
    public static AdbDaemonStub startDevice() throws IOException {
        AdbDaemonStub device = AdbDaemonStub.start(0);
        System.setProperty("adb.port", String.valueOf(device.port()));
        return device;
    }

    /**
     * Once the started app is connected to the device stand-in, root is switched off, so the
     * runner's commands go to the device and never to this machine's su; the device's shell gets
     * the functions given, which stand in for the device's programs (such as pm).
     */
    public static void useDevice(String functions) {
        waitFor(() -> RootChecker.instance.isAdbConnected());
        ActionHelper.deviceEnv.rootGranted = false;
        RootChecker.shell.run(functions);
    }

    public static void closeDevice(AdbDaemonStub device) throws IOException {
        RootChecker.shell.closeStreams();
        device.close();
        System.clearProperty("adb.port");
    }
}
