/*
 * One Robolectric test lays out junk files of known sizes under external storage and indexes them
 * with 扫描 in the 文件管理 tab. It then opens CleanActivity through 清理 and checks its groups and ticks,
 * the deletions on disk and the removals from the MyDb index. write, item and find are small
 * helpers for making files and reading the cleaner's rows.
 */
package com.weltatro.appmanage.ui;

import static com.weltatro.appmanage.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.core.AppState;
import app.core.RuntimeState;
import app.filebrowser.CleanItem;
import app.model.IndexQuery;
import app.ui.FileManagerFragment;
import aycj.xyz.R;
import com.weltatro.appmanage.db.MyDb;

/**
 * The cleaner, opened with 清理 in the 文件管理 tab after 扫描 has indexed the storage.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {
    /**
     * This is the external storage root of the Robolectric environment; every path the test writes
     * is relative to it.
     */
    private final File root = Environment.getExternalStorageDirectory();

    @Test
    public void scanListsTheJunkInGroupsAndCleaningDeletesOnlyWhatIsTicked() throws IOException {
        // The sizes are chosen for the summaries: a.tmp at 10 plus b.log at 20 give 2 files and
        // 30.0B, game.apk is 30 and other.apk is 40.
        write("a.tmp", 10);
        write("keep/b.log", 20);
        write("keep/keep.txt", 5);
        new File(root, "empty").mkdirs();
        write("Download/game.apk", 30);
        write("Download/other.apk", 40);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Only com.example.game is installed, so game.apk counts as install residue, while
        // other.apk, whose package is absent, is neither listed nor deleted.
        shadowOf(pm).installPackage(packageInfo("com.example.game", null));
        shadowOf(pm).setPackageArchiveInfo(root + "/Download/game.apk", packageInfo("com.example.game", null));
        shadowOf(pm).setPackageArchiveInfo(root + "/Download/other.apk", packageInfo("com.example.other", null));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        waitFor(() -> !AppState.config.allApps.isEmpty());
        FileManagerFragment files = openTab(home, "文件管理");
        waitFor(() -> row(files.rootAdapter, "扫描") >= 0);
        click(files.rootListView, row(files.rootAdapter, "扫描"));
        dialog().findViewById(R.id.v_btn_yes).performClick();
        // Waits for the scan to end with both game.apk and keep.txt indexed.
        waitFor(() -> !RuntimeState.instance.isScanning && MyDb.instance.fileDao().queryEntries(new IndexQuery(
                "SELECT * FROM fileList WHERE name IN (?,?)", new Object[]{"game.apk", "keep.txt"})).size() == 2);
        assertTrue(row(files.fileAdapter, "empty") >= 0);
        click(files.rootListView, row(files.rootAdapter, "清理"));
        ActivityController<CleanActivity> screen = Robolectric.buildActivity(CleanActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        CleanActivity clean = screen.get();
        waitFor(() -> clean.confirmButton.getText().toString().equals("开始清理"));

        // Row 0 is the residue group header and row 1 is its one file, listed under it.
        assertEquals("安装残留(安装过的apk文件)", item(clean, 0).title);
        assertEquals("内部存储   找到1个，共占用：30.0B", item(clean, 0).summary);
        assertEquals("game.apk", item(clean, 1).title);
        assertEquals("文件大小：30.0B", item(clean, 1).summary);
        int redundant = find(clean, "冗余文件(tmp,temp,log,cache)");
        assertEquals("发现2个文件，总大小：30.0B", item(clean, redundant).summary);
        // Empty internal folders are ticked by default; app caches are not.
        assertTrue(item(clean, find(clean, "清除空目录(内部存储)")).checked);
        assertFalse(item(clean, find(clean, "应用缓存(/Android/data)")).checked);

        // Unticking the group header at 0 unticks its file at 1, and clicking the file ticks it
        // again.
        click(clean.fileList, 0);
        assertFalse(item(clean, 1).checked);
        click(clean.fileList, 1);
        assertTrue(item(clean, 1).checked);
        // 清除空目录(USB设备) would walk the drives of this machine that the USB probes find: left unticked
        click(clean.fileList, find(clean, "清除空目录(USB设备)"));
        assertFalse(item(clean, find(clean, "清除空目录(USB设备)")).checked);
        clean.confirmButton.performClick();
        // The button text moves from 开始清理 to 清理完成 once cleaning ends.
        waitFor(() -> clean.confirmButton.getText().toString().equals("清理完成"));

        assertEquals("已删除", item(clean, 1).status);
        assertFalse(new File(root, "a.tmp").exists());
        assertFalse(new File(root, "keep/b.log").exists());
        assertFalse(new File(root, "empty").exists());
        assertFalse(new File(root, "Download/game.apk").exists());
        // keep.txt and other.apk survive because neither matched a ticked group.
        assertTrue(new File(root, "keep/keep.txt").exists());
        assertTrue(new File(root, "Download/other.apk").exists());
        // The deleted names are gone from the index as well.
        assertEquals(0, MyDb.instance.fileDao().queryEntries(new IndexQuery("SELECT * FROM fileList WHERE name IN (?,?,?,?)", new Object[]{"a.tmp", "b.log", "empty", "game.apk"})).size());

        // A second press finishes the activity. After it is destroyed, the file list drops empty
        // and still shows keep, which holds keep.txt.
        clean.confirmButton.performClick();
        assertTrue(clean.isFinishing());
        screen.pause().stop().destroy();
        waitFor(() -> row(files.fileAdapter, "empty") < 0 && row(files.fileAdapter, "keep") >= 0);
    }

    /**
     * Writes size zero bytes, creating the parent folders first.
     */
    private void write(String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    private static CleanItem item(CleanActivity clean, int position) {
        return (CleanItem) clean.cleanAdapter.items.get(position);
    }

    /**
     * Returns -1 when no row has that title.
     */
    private static int find(CleanActivity clean, String title) {
        for (int i = 0; i < clean.cleanAdapter.getItemCount(); i++) {
            if (item(clean, i).title.equals(title)) {
                return i;
            }
        }
        return -1;
    }
}
