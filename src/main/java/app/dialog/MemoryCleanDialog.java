/*
 * Loading-style dialog that ignores dismiss() and closes only through dismissNow(). show() sets
 * the title and clears the content, then starts a new thread running a PackageRunnable with this
 * dialog and the ActivityManager. A MessageHandler on the main looper is created in the
 * constructor.
 */
package app.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import aycj.xyz.R;

import app.handler.MessageHandler;
import app.dispatch.PackageRunnable;

/**
 * 对话框
 */
public final class MemoryCleanDialog extends BaseDialog {
    public static final int BASE_VALUE = 0;
    public final MessageHandler handler;
    public TextView titleView;
    public TextView contentView;
    public boolean superClean = false;

    public MemoryCleanDialog(Activity activity, Context context, boolean superClean) {
        // Mode 1 with a layout id of 0, so the base skips inflation and dimming, and the layout is
        // set two lines below instead.
        super(activity, context, 0, 1);
        handler = new MessageHandler(this, Looper.getMainLooper(), 5);
        setContentView(R.layout.dialog_load);
        this.superClean = superClean;
    }

    // 忽略普通关闭，由 dismissNow() 关闭
    @Override
    public final void dismiss() {

    }

    public final void dismissNow() {
        super.dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView = findViewById(R.id.v_title);
        titleView.setOnKeyListener(new ConsumeKeyListener(0));
        contentView = findViewById(R.id.v_content);
    }

    @Override
    public final void show() {
        // super.show() goes first so that onCreate has run and titleView and contentView are no
        // longer null.
        super.show();
        titleView.setText("清理中");
        contentView.setText("");
        new Thread(new PackageRunnable(this, 8, (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))).start();
    }
}
