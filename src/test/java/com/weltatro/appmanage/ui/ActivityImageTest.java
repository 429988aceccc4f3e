/*
 * Checks the image viewer, ActivityImage, as opened from the file manager. The @Before method
 * writes three PNGs, p0 to p2, sized 40x20, 41x21 and 42x22, into a pics folder. It opens that
 * folder in the 文件管理 tab, chooses 浏览 on p0.png and builds the activity from the intent
 * HomeActivity started. Tests drive the viewer with key presses through key, with touch events and
 * with its buttons, and read its text views through text.
 */
package com.weltatro.appmanage.ui;

import static android.os.Looper.getMainLooper;
import static com.weltatro.appmanage.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.AppState;
import app.model.IndexQuery;
import app.ui.FileManagerFragment;
import aycj.xyz.R;
import com.weltatro.appmanage.db.MyDb;

/**
 * The image viewer, opened with 浏览 on an image in the 文件管理 tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityImageTest {
    private File dir;
    private FileManagerFragment page;
    private ActivityImage activity;

    @Before
    public void browseThreeImagesFromTheFileManager() throws Exception {
        dir = new File(Environment.getExternalStorageDirectory(), "pics");
        dir.mkdirs();
        for (int i = 0; i < 3; i++) {
            // The size grows by one per index, so the info text shows which image is current, e.g.
            // p1 is 41*21.
            ImageIO.write(new BufferedImage(40 + i, 20 + i, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "p" + i + ".png"));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        page = openTab(home, "文件管理");
        waitFor(() -> row(page.fileAdapter, "pics") >= 0);
        openFolder(page, "pics");
        fileMenu(page, "p0.png", "浏览");
        activity = Robolectric.buildActivity(ActivityImage.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsImagesInOrderWithSizesAndMovesByKeysAndSwipes() {
        assertEquals("第 1 张，共 3 张", text(R.id.v_file_count));
        assertEquals("p0.png", text(R.id.v_file_name));
        assertTrue(text(R.id.v_file_info).startsWith("40*20"));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("第 2 张，共 3 张", text(R.id.v_file_count));
        assertTrue(text(R.id.v_file_info).startsWith("41*21"));
        // From p1, two left moves pass p0 and wrap around to p2.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("p2.png", text(R.id.v_file_name));
        long t = SystemClock.uptimeMillis();
        // A swipe from x=300 to x=100 moves forward, wrapping from p2 back to p0.
        activity.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        activity.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
        activity.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals("p0.png", text(R.id.v_file_name));
        // Enter shows the bottom bar; back then hides it without finishing the activity.
        key(KeyEvent.KEYCODE_ENTER);
        assertEquals(View.VISIBLE, activity.bottomLayout.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.bottomLayout.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void slideshowAdvancesAfterItsSavedInterval() {
        // Opens the bottom bar and presses the auto button; after DPAD_UP and DPAD_RIGHT the shown
        // interval is 6.
        key(KeyEvent.KEYCODE_ENTER);
        activity.autoButton.requestFocus();
        activity.autoButton.performClick();
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("6", text(R.id.v_text_time));
        // The check box stores imageAuto and the interval 6 in the config settings.
        activity.autoCheckBox.performClick();
        assertTrue(AppState.config.imageAuto);
        assertEquals(6, AppState.config.settings.get("image_interval").getAsInt());
        // Looper time adds up: at 5 s the image is still p0, at 6 s it is p1, and at 12 s it is
        // p2.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("p0.png", text(R.id.v_file_name));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("p1.png", text(R.id.v_file_name));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("p2.png", text(R.id.v_file_name));
    }

    @Test
    public void rotateThenSaveSwapsTheSizeOnDisk() throws Exception {
        // Rotating shows the save button, and saving hides it again once the file is written.
        activity.rotationButton.performClick();
        waitFor(() -> activity.saveButton.getVisibility() == View.VISIBLE);
        activity.saveButton.performClick();
        waitFor(() -> activity.saveButton.getVisibility() == View.GONE);
        // The rotated 40*20 image reads back as 20 wide and 40 high, and the index still holds
        // exactly one row for its path.
        BufferedImage saved = ImageIO.read(new File(dir, "p0.png"));
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
        assertEquals(1, MyDb.instance.fileDao().queryEntries(new IndexQuery("SELECT * FROM fileList WHERE path=?", new Object[]{new File(dir, "p0.png").getPath()})).size());
    }

    @Test
    public void deleteRemovesTheFileShowsTheNextAndTheListFollows() {
        // Each delete removes the current file and shows the next. After p0 goes, p1 is first of
        // 2, and the file list drops the p0 row.
        activity.deleteButton.performClick();
        waitFor(() -> !new File(dir, "p0.png").exists() && text(R.id.v_file_count).equals("第 1 张，共 2 张"));
        assertEquals("p1.png", text(R.id.v_file_name));
        assertEquals(-1, row(page.fileAdapter, "p0.png"));
        activity.deleteButton.performClick();
        waitFor(() -> text(R.id.v_file_count).equals("第 1 张，共 1 张"));
        // Deleting the last remaining image finishes the viewer and leaves pics empty.
        activity.deleteButton.performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals(0, dir.list().length);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends a full key press, down then up, and idles so the viewer's response is in place before
     * the next assertion.
     */
    private void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }
}
