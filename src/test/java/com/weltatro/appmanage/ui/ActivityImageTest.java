package com.weltatro.appmanage.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.AppContainer;
import app.core.AppState;
import app.filebrowser.FileItem;
import app.preview.ImagePreviewData;
import aycj.xyz.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityImageTest {
    private final ArrayList<FileItem> images = new ArrayList<>();
    private ActivityImage activity;

    @Before
    public void openViewerOnThreeImages() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "pics");
        dir.mkdirs();
        for (int i = 0; i < 3; i++) {
            File file = new File(dir, "p" + i + ".png");
            ImageIO.write(new BufferedImage(40 + i, 20 + i, BufferedImage.TYPE_INT_RGB), "png", file);
            images.add(new FileItem(file));
        }
        AppContainer.instance.previewData = new ImagePreviewData(0, images, 4);
        activity = Robolectric.buildActivity(ActivityImage.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void showsImagesInOrderAndWrapsWithDpad() {
        assertEquals("第 1 张，共 3 张", text(R.id.v_file_count));
        assertEquals("p0.png", text(R.id.v_file_name));
        assertTrue(text(R.id.v_file_info).startsWith("40*20"));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("第 2 张，共 3 张", text(R.id.v_file_count));
        assertTrue(text(R.id.v_file_info).startsWith("41*21"));
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("p2.png", text(R.id.v_file_name));
        key(KeyEvent.KEYCODE_ENTER);
        assertEquals(View.VISIBLE, activity.bottomLayout.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.bottomLayout.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void slideshowAdvancesAfterItsInterval() {
        activity.timeAddButton.performClick();
        assertEquals("6", text(R.id.v_text_time));
        activity.autoCheckBox.performClick();
        assertTrue(AppState.config.imageAuto);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("p0.png", text(R.id.v_file_name));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("p1.png", text(R.id.v_file_name));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("p2.png", text(R.id.v_file_name));
    }

    @Test
    public void rotateThenSaveSwapsTheSizeOnDisk() throws Exception {
        File file = new File(images.get(0).path);
        activity.rotationButton.performClick();
        waitFor(() -> activity.saveButton.getVisibility() == View.VISIBLE);
        activity.saveButton.performClick();
        waitFor(() -> activity.saveButton.getVisibility() == View.GONE);
        BufferedImage saved = ImageIO.read(file);
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
    }

    @Test
    public void deleteRemovesTheFileAndShowsTheNext() throws Exception {
        File file = new File(images.get(0).path);
        activity.deleteButton.performClick();
        waitFor(() -> !file.exists() && text(R.id.v_file_count).equals("第 1 张，共 2 张"));
        assertEquals("p1.png", text(R.id.v_file_name));
    }
}
