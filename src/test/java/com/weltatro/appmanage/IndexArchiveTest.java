/*
 * Drives the home screen's 文件管理 tab against files created in the emulated external storage,
 * checking the file index and archive handling. The @Before method writes docs/a.txt and
 * docs/sub/b.bin, grants write permission, builds HomeActivity and opens the tab, so every test
 * starts with the docs row listed. Index checks compare indexed(), the paths read from the
 * fileList table, with onDisk(), a walk of the storage root. Archive checks compare output with
 * the source folder through assertSameTree and list. compress and rootRow read the shared page
 * field, so they depend on openTab having run first.
 */
package com.weltatro.appmanage;

import static com.weltatro.appmanage.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import aycj.xyz.R;

import com.weltatro.appmanage.db.MyDb;
import com.weltatro.appmanage.ui.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.RuntimeState;
import app.filebrowser.FileItem;
import app.filelist.FileRecord;
import app.model.IndexQuery;
import app.ui.FileManagerFragment;

/**
 * The file index (扫描, deletes, USB mount events) and archives (压缩 / 解压), driven from the
 * 文件管理 tab of the home screen on files made in the emulated storage.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexArchiveTest {
    /**
     * Emulated external storage directory; index paths are checked as root plus a slash and a
     * relative path.
     */
    private File root;
    private HomeActivity home;
    /**
     * The fragment opened in openTab; the tests click and inspect its adapters and list views.
     */
    private FileManagerFragment page;

    @Before
    public void openTab() throws IOException {
        root = Environment.getExternalStorageDirectory();
        // mkdirs creates docs and docs/sub together, so both writes below have their parent
        // folders.
        new File(root, "docs/sub").mkdirs();
        Files.write(new File(root, "docs/a.txt").toPath(), "hello".getBytes());
        // Holds 0 and 255, so the archive round trips are also checked on bytes outside printable
        // text.
        Files.write(new File(root, "docs/sub/b.bin").toPath(), new byte[]{0, 1, 2, (byte) 255});
        // Granted before HomeActivity is built, so the permission is already held during its
        // setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        page = AppDriver.openTab(home, "文件管理");
        // The docs row appearing in fileAdapter shows that the tab has listed the storage root.
        waitFor(() -> row(page.fileAdapter, "docs") >= 0);
    }

    @Test
    public void scanIndexesEveryFileAndFolderAndADeletedFileLeavesTheIndex() throws IOException {
        // Starts a scan from the root list and confirms it with the dialog's yes button.
        click(page.rootListView, row(page.rootAdapter, "扫描"));
        dialog().findViewById(R.id.v_btn_yes).performClick();
        // The scan counts as finished only when isScanning is false and the index holds the same
        // set of paths as the walk of the storage root.
        waitFor(() -> !RuntimeState.instance.isScanning && indexed().equals(onDisk()));
        assertTrue(indexed().contains(root + "/docs/sub/b.bin"));

        openFolder(page, "docs");
        fileMenu(page, "a.txt", "删除");
        // Deleting a.txt through the file menu must drop its path from the index without a new
        // scan, while the sibling folder docs/sub stays indexed.
        waitFor(() -> !indexed().contains(root + "/docs/a.txt"));
        assertTrue(indexed().contains(root + "/docs/sub"));
    }

    @Test
    public void mountedDriveAppearsAsUDiskUntilEjected() throws IOException {
        // The mounted drive is a folder in the app's cache directory, outside the storage root,
        // announced by its file URI.
        File drive = new File(home.getCacheDir(), "usb1");
        drive.mkdirs();
        Files.write(new File(drive, "song.mp3").toPath(), "la".getBytes());
        home.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + drive)));
        // After ACTION_MEDIA_MOUNTED, the root list must gain a U盘 row whose path is the drive
        // folder, and the drive's file must enter the index.
        waitFor(() -> rootRow("U盘", drive.getPath()) >= 0 && indexed().contains(drive + "/song.mp3"));

        // ACTION_MEDIA_EJECT with the same URI must remove both the root row and the drive's
        // entries from the index.
        home.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file://" + drive)));
        waitFor(() -> rootRow("U盘", drive.getPath()) < 0);
        assertFalse(indexed().contains(drive + "/song.mp3"));
    }

    @Test
    public void folderCompressedToZipAnd7zExtractsToTheSameBytes() throws IOException {
        // Two archives of docs with no password: z.zip from the zip button and s.7z from the 7z
        // button.
        compress("docs", "z", "", R.id.v_btn_zip);
        compress("docs", "s", "", R.id.v_btn_7z);
        for (String name : new String[]{"z", "s"}) {
            // Extracts each archive and expects a folder named after it that holds a docs copy,
            // e.g. z/docs, identical to the source.
            fileMenu(page, name + (name.equals("z") ? ".zip" : ".7z"), "解压");
            waitFor(() -> row(page.fileAdapter, name) >= 0);
            assertSameTree(new File(root, "docs"), new File(root, name + "/docs"));
        }
    }

    @Test
    public void passwordArchiveAsksForItAndRefusesAWrongOne() throws IOException {
        compress("docs", "locked", "pw", R.id.v_btn_zip);
        fileMenu(page, "locked.zip", "解压");
        // Extracting a password archive must first show a PasswordDialog.
        waitFor(() -> dialog() instanceof dialog.PasswordDialog);
        ((EditText) dialog().findViewById(R.id.v_edit)).setText("nope");
        dialog().findViewById(R.id.v_btn_confirm).performClick();
        // A wrong password shows the 密码错误 toast, keeps the dialog open and extracts nothing.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()) && dialog().isShowing());
        assertFalse(new File(root, "locked").exists());

        ((EditText) dialog().findViewById(R.id.v_edit)).setText("pw");
        // The same dialog is reused for the second attempt, this time with the right password.
        dialog().findViewById(R.id.v_btn_confirm).performClick();
        waitFor(() -> row(page.fileAdapter, "locked") >= 0);
        assertSameTree(new File(root, "docs"), new File(root, "locked/docs"));
    }

    @Test
    public void entryLeavingTheOutputFolderIsRefused() throws IOException {
        // Builds a zip by hand whose only entry name climbs one level above the output folder.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "evil.zip")))) {
            zip.putNextEntry(new ZipEntry("../escaped.txt"));
            zip.write("x".getBytes());
        }
        // Re-lists through the first path row, since evil.zip was written after the tab was
        // opened.
        click(page.pathListView, 0);
        waitFor(() -> row(page.fileAdapter, "evil.zip") >= 0);
        fileMenu(page, "evil.zip", "解压");
        // The toast names the offending entry; neither the escaped file nor an evil output folder
        // may be left behind.
        waitFor(() -> "存档路径无效：../escaped.txt".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(root, "escaped.txt").exists());
        assertFalse(new File(root, "evil").exists());
    }

    /**
     * Fills the 压缩 dialog of the given row with an archive name and a password (empty for none),
     * presses the chosen format button and waits for the archive row. The extension follows the
     * button, e.g. name s with v_btn_7z gives s.7z.
     */
    private void compress(String file, String name, String password, int button) {
        fileMenu(page, file, "压缩");
        ((EditText) dialog().findViewById(R.id.v_edit)).setText(name);
        ((EditText) dialog().findViewById(R.id.v_password)).setText(password);
        dialog().findViewById(button).performClick();
        String archive = name + (button == R.id.v_btn_zip ? ".zip" : ".7z");
        waitFor(() -> row(page.fileAdapter, archive) >= 0);
    }

    /**
     * Compares two trees first by relative paths, then by each regular file's contents. ISO-8859-1
     * maps every byte to one char, so comparing the strings compares the bytes.
     */
    private static void assertSameTree(File expected, File actual) throws IOException {
        assertEquals(list(expected), list(actual));
        for (String path : list(expected)) {
            File file = new File(expected, path);
            if (file.isFile()) {
                assertEquals(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1"),
                        new String(Files.readAllBytes(new File(actual, path).toPath()), "ISO-8859-1"));
            }
        }
    }

    /**
     * Relative paths of everything under dir, including the empty string for dir itself; the
     * sorted TreeSet makes equality independent of walk order.
     */
    private static Set<String> list(File dir) throws IOException {
        try (Stream<Path> walk = Files.walk(dir.toPath())) {
            return walk.map(p -> dir.toPath().relativize(p).toString()).collect(Collectors.toCollection(TreeSet::new));
        }
    }

    private Set<String> onDisk() {
        try (Stream<Path> walk = Files.walk(root.toPath())) {
            // Leaves out the root itself, so the set can equal the index, which holds full path
            // strings.
            return walk.filter(p -> !p.equals(root.toPath())).map(Path::toString).collect(Collectors.toCollection(TreeSet::new));
        } catch (IOException e) {
            // Wrapped as AssertionError so the method declares no checked exception and fits
            // inside the waitFor conditions.
            throw new AssertionError(e);
        }
    }

    /**
     * Reads every row of the fileList table through the DAO and collects each record's path into a
     * sorted set comparable with onDisk's.
     */
    private static Set<String> indexed() {
        Set<String> paths = new TreeSet<>();
        for (Object record : MyDb.instance.fileDao().queryEntries(new IndexQuery("SELECT * FROM fileList", new Object[0]))) {
            paths.add(((FileRecord) record).path);
        }
        return paths;
    }

    /**
     * Position of the root-list row that matches both name and path, or -1 when none does.
     */
    private int rootRow(String name, String path) {
        for (int i = 0; i < page.rootAdapter.getItemCount(); i++) {
            FileItem item = (FileItem) page.rootAdapter.items.get(i);
            if (item.name.equals(name) && item.path.equals(path)) {
                return i;
            }
        }
        return -1;
    }
}
