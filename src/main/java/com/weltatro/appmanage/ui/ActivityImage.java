/*
 * Shows one image at a time from the shared preview list and wraps the current index around at
 * both ends of the list. initView binds the views and registers with EventBus. It hands every
 * button, key and touch event to listener objects tagged with small ints, which call back into
 * this activity. loadCurrentImage then draws the current entry. The top and bottom bars start
 * hidden; showControls and hideControls toggle them, and Back hides them before it leaves. When
 * auto play is on in AppState.config, each load queues a delayed handler message so the slideshow
 * keeps going, and onDestroy cancels it.
 */
package com.weltatro.appmanage.ui;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import aycj.xyz.R;

import app.base.BaseActivity;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.weltatro.appmanage.view.MyImageView;

import app.core.AppConfig;
import app.ui.FileManagerFragment;
import app.core.RuntimeState;
import app.core.AppState;

import app.ui.SlideshowFocusListener;

import app.dispatch.DispatchHandler;

import app.event.FileChangeEvent;

import app.filebrowser.FileItem;

import app.handler.MessageHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import app.ui.AutoCheckListener;
import app.ui.ImageClickListener;
import app.ui.ImageKeyListener;

import org.greenrobot.eventbus.ThreadMode;

import app.preview.ImagePreviewData;

/**
 * Full-screen viewer over RuntimeState.instance.previewData; handler message 0 is the slideshow
 * tick that advances to the next image.
 */
public class ActivityImage extends BaseActivity {
    public static final int FIRST_INDEX = 0;
    /**
     * Bound to the main looper, so the delayed slideshow message is handled on the UI thread and
     * can touch views; the 9 is passed through to MessageHandler as given.
     */
    public final MessageHandler handler = new MessageHandler(this, Looper.getMainLooper(), 9);

    public ConstraintLayout autoLayout;
    public ConstraintLayout bottomLayout;
    public ConstraintLayout topLayout;
    public CheckBox autoCheckBox;
    public ConstraintLayout timeLayout;
    public MyImageView imageView;
    public TextView autoButton;
    public TextView deleteButton;
    public TextView fileCountText;
    public TextView fileInfoText;
    public TextView fileNameText;
    public TextView returnButton;
    public TextView rotationButton;
    public TextView saveButton;
    public TextView timeAddButton;
    public TextView timeText;
    public TextView timeReduceButton;

    /**
     * Rotation in degrees for the current image. loadCurrentImage resets it to 0 on every image
     * change, and showControls shows the save button only when it is above 0.
     */
    public float rotation = 0.0f;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_image;
    }

    @Override
    public final void initView() {
        // Paired with the unregister in onDestroy, so the activity is not held by the bus after it
        // closes.
        EventBus.getDefault().register(this);
        this.imageView = (MyImageView) findViewById(R.id.v_image);
        this.topLayout = (ConstraintLayout) findViewById(R.id.v_lay_top);
        this.returnButton = (TextView) findViewById(R.id.v_btn_return);
        this.fileCountText = (TextView) findViewById(R.id.v_file_count);
        this.fileInfoText = (TextView) findViewById(R.id.v_file_info);
        this.fileNameText = (TextView) findViewById(R.id.v_file_name);
        this.bottomLayout = (ConstraintLayout) findViewById(R.id.v_lay_bottom);
        this.deleteButton = (TextView) findViewById(R.id.v_btn_delete);
        this.rotationButton = (TextView) findViewById(R.id.v_btn_rotation);
        this.saveButton = (TextView) findViewById(R.id.v_btn_save);
        this.autoButton = (TextView) findViewById(R.id.v_btn_auto);
        this.autoLayout = (ConstraintLayout) findViewById(R.id.v_lay_auto);
        this.autoCheckBox = (CheckBox) findViewById(R.id.v_checkBox_auto);
        this.timeLayout = (ConstraintLayout) findViewById(R.id.v_btn_time);
        this.timeAddButton = (TextView) findViewById(R.id.v_btn_time_add);
        this.timeText = (TextView) findViewById(R.id.v_text_time);
        this.timeReduceButton = (TextView) findViewById(R.id.v_btn_time_reduce);
        this.returnButton.setOnClickListener(new ImageClickListener(this, 0));
        // Has to run after all the lookups above, since it touches topLayout, bottomLayout,
        // autoLayout and saveButton.
        hideControls();
        this.autoCheckBox.setChecked(AppState.config.imageAuto);
        // The interval is shown in seconds; loadCurrentImage multiplies it by 1000 to get the
        // delay in milliseconds.
        this.timeText.setText("" + AppState.config.imageInterval);
        this.autoCheckBox.setOnCheckedChangeListener(new AutoCheckListener(this));
        this.timeLayout.setOnKeyListener(new ImageKeyListener(this, 6));
        this.timeReduceButton.setOnClickListener(new ImageClickListener(this, 6));
        this.timeAddButton.setOnClickListener(new ImageClickListener(this, 7));
        // Draws the current preview entry and, if auto play is on, queues the first slideshow
        // tick.
        loadCurrentImage();
        this.imageView.setOnClickListener(new ImageClickListener(this, 1));
        this.imageView.setOnKeyListener(new ImageKeyListener(this, 0));
        this.imageView.setOnTouchDirection(new DispatchHandler(10, this));
        this.deleteButton.setOnKeyListener(new ImageKeyListener(this, 1));
        this.rotationButton.setOnKeyListener(new ImageKeyListener(this, 2));
        this.saveButton.setOnKeyListener(new ImageKeyListener(this, 3));
        this.autoButton.setOnKeyListener(new ImageKeyListener(this, 4));
        this.autoButton.setOnClickListener(new ImageClickListener(this, 2));
        this.autoButton.setOnFocusChangeListener(new SlideshowFocusListener(1, this));
        this.autoCheckBox.setOnKeyListener(new ImageKeyListener(this, 5));
        this.deleteButton.setOnClickListener(new ImageClickListener(this, 3));
        this.rotationButton.setOnClickListener(new ImageClickListener(this, 4));
        this.saveButton.setOnClickListener(new ImageClickListener(this, 5));
    }

    /**
     * Focus moves back to the image so key presses do not land on a hidden
     * button.
     */
    public final void hideControls() {
        this.imageView.requestFocus();
        this.topLayout.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.GONE);
        this.autoLayout.setVisibility(View.GONE);
        this.saveButton.setVisibility(View.GONE);
    }

    /**
     * Wraps previewData.index into range, then draws items[index] and clears rotation. It fills
     * the position, name, pixel size and file size labels, and re-arms the slideshow timer when
     * auto play is on. Code that steps through images changes previewData.index and calls this
     * again.
     */
    public final void loadCurrentImage() {
        MessageHandler msgHandler = this.handler;
        // Any pending tick is dropped first, so a manual image change restarts the interval
        // instead of adding a second timer.
        msgHandler.removeMessages(0);
        RuntimeState state = RuntimeState.instance;
        ImagePreviewData preview = state.previewData;
        // wrap the index around at both ends of the list
        if (preview.index >= ((List) preview.items).size()) {
            // state.previewData is the same object as preview here.
            state.previewData.index = FIRST_INDEX;
        }
        // Any index at or past the end becomes 0, and any negative index becomes the last one.
        // With 5 items, 5 turns into 0 and -1 turns into 4.
        if (preview.index < 0) {
            preview.index = ((List) preview.items).size() - 1;
        }
        hideControls();
        this.rotation = 0.0f;
        // The old image is released before the new file source is set.
        this.imageView.recycle();
        this.imageView.setImage(ImageSource.uri("file://" + ((FileItem) ((List) preview.items).get(preview.index)).path));
        // The position is shown 1-based, so index 2 of 5 items reads as the 3rd of 5.
        this.fileCountText.setText("第 " + (state.previewData.index + 1) + " 张，共 " + ((List) state.previewData.items).size() + " 张");
        this.fileNameText.setText(((FileItem) ((List) preview.items).get(preview.index)).name);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels. If the file cannot be decoded, both stay -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(((FileItem) ((List) preview.items).get(preview.index)).path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        this.fileInfoText.setText(width + "*" + height + "   " + FileManagerFragment.formatSize(((FileItem) ((List) preview.items).get(preview.index)).size));
        AppConfig settings = AppState.config;
        if (settings.imageAuto) {
            // imageInterval is in seconds; a value of 5 sends message 0 after 5000 ms.
            msgHandler.sendEmptyMessageDelayed(0, settings.imageInterval * 1000);
        }
    }

    /**
     * The auto-play panel stays as it was.
     */
    public final void showControls() {
        this.topLayout.setVisibility(View.VISIBLE);
        this.bottomLayout.setVisibility(View.VISIBLE);
        // The save button only makes sense once the image has been turned.
        if (this.rotation > 0.0f) {
            this.saveButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onBackPressed() {
        // bottomLayout's visibility shows whether the controls are up. The first Back press only
        // hides them, and the next one leaves the activity.
        if (this.bottomLayout.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        // Removing the pending tick keeps a delayed slideshow message from reaching the activity
        // after it is destroyed.
        this.handler.removeMessages(0);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(FileChangeEvent event) {
    }
}
