package com.weltatro.appmanage;

import static com.weltatro.appmanage.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import com.weltatro.appmanage.ui.HomeActivity;
import com.weltatro.appmanage.ui.MySubsamplingScaleImageView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import app.core.AppState;
import app.filebrowser.FileItem;
import app.ui.FileManagerFragment;

/**
 * The 文件管理 tab, driven from the home screen on files made in the emulated storage.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    private File root;
    private HomeActivity home;
    private FileManagerFragment page;

    @Before
    public void openTab() throws IOException {
        root = Environment.getExternalStorageDirectory();
        new File(root, "docs").mkdirs();
        write(new File(root, "docs/a.txt"), "hello");
        write(new File(root, "docs/b.txt"), "world");
        write(new File(root, "pic.png"), "png");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        page = AppDriver.openTab(home, "文件管理");
        waitFor(() -> row(page.fileAdapter, "docs") >= 0);
    }

    @Test
    public void browseRenameAndMakeFolder() {
        openFolder(page, "docs");
        assertEquals("docs", crumbs().get(1));
        assertTrue(row(page.fileAdapter, "a.txt") >= 0);

        fileMenu(page, "a.txt", "改名");
        EditText name = dialog().findViewById(R.id.v_edit);
        name.setText("");
        dialog().findViewById(R.id.v_btn_confirm).performClick();
        assertEquals("文件名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("it's.txt");
        dialog().findViewById(R.id.v_btn_confirm).performClick();
        waitFor(() -> new File(root, "docs/it's.txt").exists());
        assertFalse(new File(root, "docs/a.txt").exists());
        waitFor(() -> row(page.fileAdapter, "it's.txt") >= 0);
        fileMenu(page, "it's.txt", "删除");
        waitFor(() -> !new File(root, "docs/it's.txt").exists() && row(page.fileAdapter, "it's.txt") < 0);

        page.newButton.performClick();
        idle();
        click(dialog().findViewById(R.id.v_list), 1);
        ((EditText) dialog().findViewById(R.id.v_edit)).setText("sub");
        dialog().findViewById(R.id.v_btn_confirm).performClick();
        waitFor(() -> new File(root, "docs/sub").isDirectory() && row(page.fileAdapter, "sub") >= 0);
    }

    @Test
    public void copyPasteAskBeforeOverwritingThenCutAndDelete() throws IOException {
        new File(root, "docs/sub").mkdirs();
        openFolder(page, "docs");
        fileMenu(page, "a.txt", "复制");
        openFolder(page, "sub");
        page.pasteButton.performClick();
        waitFor(() -> new File(root, "docs/sub/a.txt").exists() && row(page.fileAdapter, "a.txt") >= 0);

        write(new File(root, "docs/a.txt"), "changed");
        page.pasteButton.performClick();
        waitFor(() -> dialog() instanceof app.dialog.OverwriteConfirmDialog);
        assertEquals("存在1个相同名字的文件，是否覆盖？", ((TextView) dialog().findViewById(R.id.v_text)).getText().toString());
        dialog().findViewById(R.id.v_btn_cover).performClick();
        waitFor(() -> read(new File(root, "docs/sub/a.txt")).equals("changed"));

        click(page.pathListView, 1);
        waitFor(() -> row(page.fileAdapter, "b.txt") >= 0);
        fileMenu(page, "b.txt", "剪切");
        openFolder(page, "sub");
        page.pasteButton.performClick();
        waitFor(() -> new File(root, "docs/sub/b.txt").exists() && row(page.fileAdapter, "b.txt") >= 0);
        assertFalse(new File(root, "docs/b.txt").exists());

        fileMenu(page, "b.txt", "删除");
        waitFor(() -> !new File(root, "docs/sub/b.txt").exists() && row(page.fileAdapter, "b.txt") < 0);
    }

    @Test
    public void refusesBadNames() {
        openFolder(page, "docs");
        fileMenu(page, "a.txt", "改名");
        ((EditText) dialog().findViewById(R.id.v_edit)).setText("a:b.txt");
        dialog().findViewById(R.id.v_btn_confirm).performClick();
        assertEquals("文件名不能带有特殊符号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchByKeywordAndByType() {
        click(page.rootListView, row(page.rootAdapter, "文件搜索"));
        idle();
        app.dialog.SearchDialog search = (app.dialog.SearchDialog) dialog();
        click(search.typeList, 6);
        idle();
        ((EditText) dialog().findViewById(R.id.v_edit)).setText("b.t");
        dialog().findViewById(R.id.v_btn_confirm).performClick();
        waitFor(() -> crumbs().get(0).equals("搜索结果：b.t") && row(page.fileAdapter, "b.txt") >= 0);
        assertEquals(1, page.fileAdapter.getItemCount());

        click(page.rootListView, row(page.rootAdapter, "文件搜索"));
        idle();
        click(((app.dialog.SearchDialog) dialog()).typeList, 1);
        waitFor(() -> crumbs().get(0).equals("搜索结果：图片") && row(page.fileAdapter, "pic.png") >= 0);
        assertEquals(1, page.fileAdapter.getItemCount());
    }

    @Test
    public void collectFolderRenameAndRemoveIt() {
        openFolder(page, "docs");
        page.collectButton.performClick();
        idle();
        ((EditText) dialog().findViewById(R.id.v_edit)).setText("我的文档");
        dialog().findViewById(R.id.v_btn_confirm).performClick();
        idle();
        click(page.rootListView, row(page.rootAdapter, "收藏栏"));
        waitFor(() -> row(page.fileAdapter, "我的文档") >= 0);

        longClick(page.fileGridView, row(page.fileAdapter, "我的文档"));
        ((EditText) dialog().findViewById(R.id.v_edit)).setText("文档");
        dialog().findViewById(R.id.v_btn_confirm).performClick();
        idle();
        assertEquals("文档", AppState.config.getCollections().get(0).name);
        assertTrue(row(page.fileAdapter, "文档") >= 0);

        longClick(page.fileGridView, row(page.fileAdapter, "文档"));
        dialog().findViewById(R.id.v_btn_cancel).performClick();
        idle();
        assertTrue(AppState.config.getCollections().isEmpty());
        assertEquals(0, page.fileAdapter.getItemCount());
    }

    @Test
    public void multiSelectTwoFilesAndDeleteThem() {
        openFolder(page, "docs");
        page.multiButton.performClick();
        idle();
        click(page.fileGridView, row(page.fileAdapter, "a.txt"));
        click(page.fileGridView, row(page.fileAdapter, "b.txt"));
        click(page.rootListView, row(page.multiSelectMenu, "删除"));
        waitFor(() -> page.fileAdapter.getItemCount() == 0);
        assertFalse(new File(root, "docs/a.txt").exists());
        assertFalse(new File(root, "docs/b.txt").exists());
    }

    @Test
    public void openTextFileWithAnotherApp() {
        openFolder(page, "docs");
        fileMenu(page, "a.txt", "打开");
        assertEquals(0, ((app.dialog.OpenWithDialog) dialog()).appAdapter.getItemCount());
        dialog().dismiss();

        ResolveInfo editor = new ResolveInfo();
        editor.activityInfo = new ActivityInfo();
        editor.activityInfo.packageName = "com.example.editor";
        editor.activityInfo.name = "com.example.editor.EditActivity";
        editor.activityInfo.applicationInfo = new ApplicationInfo();
        editor.activityInfo.applicationInfo.packageName = "com.example.editor";
        editor.nonLocalizedLabel = "编辑器";
        Intent view = new Intent(Intent.ACTION_VIEW);
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(view, editor);
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.editor", "com.example.editor.EditActivity"));
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.editor", "com.example.editor.EditActivity"), viewFilter());

        fileMenu(page, "a.txt", "打开");
        app.dialog.OpenWithDialog openWith = (app.dialog.OpenWithDialog) dialog();
        assertEquals(1, openWith.appAdapter.getItemCount());
        click(openWith.appList, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("com.example.editor.EditActivity", started.getComponent().getClassName());
        assertTrue(started.getData().toString().endsWith("a.txt"));
    }

    @Test
    public void aRecycledRowKeepsItsOwnIconAndPreview() throws Exception {
        write(new File(root, "docs/a.apk"), "apk");
        write(new File(root, "docs/v.mp4"), "video");
        shadowOf(home.getPackageManager()).setPackageArchiveInfo(root + "/docs/a.apk", packageInfo("com.example.a", "甲"));
        ShadowMediaMetadataRetriever.addFrame(root + "/docs/v.mp4", 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        openFolder(page, "docs");
        File info = new File(home.getCacheDir(), "apkico/docsa.apk_info.json");
        File thumbnail = new File(home.getCacheDir(), "v.mp4.jpeg");
        waitFor(() -> info.exists() && thumbnail.exists());
        info.delete();
        thumbnail.delete();
        // the text file's row is bound to the APK, then to the video, and taken back for the text
        // file before the APK's icon and the video's thumbnail are read
        RecyclerView.ViewHolder text = page.fileGridView.getChildViewHolder(holder(page.fileGridView, row(page.fileAdapter, "b.txt")));
        page.fileAdapter.onBindViewHolder(text, row(page.fileAdapter, "a.apk"));
        page.fileAdapter.onBindViewHolder(text, row(page.fileAdapter, "v.mp4"));
        page.fileAdapter.onBindViewHolder(text, row(page.fileAdapter, "b.txt"));
        ImageView icon = text.itemView.findViewById(R.id.v_file_ico);
        Drawable shown = icon.getDrawable();
        while (!info.exists() || !thumbnail.exists()) {
            Thread.sleep(10);
        }
        Thread.sleep(500);
        idle();
        assertSame(shown, icon.getDrawable());
        assertFalse(((MySubsamplingScaleImageView) text.itemView.findViewById(R.id.v_file_image)).hasImage());
    }

    private static IntentFilter viewFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        return filter;
    }

    private List<String> crumbs() {
        List<String> names = new ArrayList<>();
        for (Object item : page.pathAdapter.items) {
            names.add(((FileItem) item).name);
        }
        return names;
    }

    private static void write(File file, String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    private static String read(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return "";
        }
    }
}
