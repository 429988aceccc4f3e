/*
 * Base dialog that dims its owner activity's window while it is shown. When dimEnabled is set,
 * show() sets alpha 0.5 and dimAmount 0.3 on the owner window's attributes, and dismiss() writes 1
 * back to both through savedParams. The mode field picks the setup path. Mode 0 inflates the
 * layout in the constructor and fills the screen. Mode 1 leaves setContentView to the subclass and
 * sizes the window in onCreate.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import aycj.xyz.R;

import app.core.ActionHelper;
import app.core.AppState;
import app.dispatch.ButtonClickListener;
import app.dispatch.TaskRunnable;

public abstract class BaseDialog extends Dialog {

    public Context context;
    public final Activity ownerActivity;

    public final boolean dimEnabled;
    public WindowManager.LayoutParams savedParams;
    public final int mode;

    /**
     * Any mode other than 1 inflates layoutId here, so that layout must contain v_root. Mode 1
     * ignores layoutId, turns dimming off and leaves setContentView to the subclass.
     */
    public BaseDialog(Activity activity, Context context, int layoutId, int mode) {
        super(context, R.style.CustomDialogStyle);
        this.mode = mode;
        switch (mode) {
            case 1:
                this.ownerActivity = activity;
                this.context = context;
                dimEnabled = false;
                return;
            default:
                dimEnabled = true;
                setContentView(layoutId);
                this.context = context;
                this.ownerActivity = activity;
                findViewById(R.id.v_root).setOnClickListener(new ButtonClickListener(2, this));
                Window window = getWindow();
                WindowManager.LayoutParams windowParams = window.getAttributes();
                // MATCH_PARENT in both directions makes the dialog window as large as its parent
                // allows, so the layout's own root decides where the visible content sits.
                windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                windowParams.gravity = Gravity.CENTER;
                window.setAttributes(windowParams);
                return;
        }
    }

    /**
     * Two-argument form: mode 1 with dimming on and no content view. Subclasses set their layout
     * in their own constructor, as IpListDialog and ListDialog do, before onCreate looks up their
     * views.
     */
    public BaseDialog(Activity activity, Context context) {
        super(context, R.style.CustomDialogStyle);
        mode = 1;
        dimEnabled = true;

        this.ownerActivity = activity;
        this.context = context;
    }

    /**
     * 初始化对话框窗口参数
     *
     * @param fullScreen true - 宽度取屏幕宽度 false - 取根视图尺寸
     */
    public void applyLayout(boolean fullScreen) {
        // Worked example for fullScreen true: a display 1920 wide and a config screenHeight of
        // 1080 give a 1920x1080 window. With false, the root view's current size is copied, which
        // is 0x0 if the root has not been laid out yet.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        WindowManager.LayoutParams windowParams = getWindow().getAttributes();

        windowParams.gravity = Gravity.CENTER;

        View rootView = findViewById(R.id.v_root);
        if (fullScreen) {
            windowParams.width = point.x;
            windowParams.height = AppState.config.screenHeight;
        } else {
            windowParams.height = rootView.getHeight();
            windowParams.width = rootView.getWidth();
        }
        getWindow().setAttributes(windowParams);
    }

    @Override
    public void dismiss() {

        // Mode 0 restores the owner window before the dialog leaves, and other modes close the
        // dialog first and restore afterwards. Both paths need savedParams to have been captured
        // by show().
        switch (mode) {
            case 0:
                if (dimEnabled) {
                    savedParams.alpha = 1F;
                    savedParams.dimAmount = 1F;
                    ownerActivity.getWindow().setAttributes(savedParams);
                }
                super.dismiss();
                return;
            default:
                super.dismiss();
                if (dimEnabled) {
                    savedParams.alpha = 1F;
                    savedParams.dimAmount = 1F;
                    ownerActivity.getWindow().setAttributes(savedParams);
                }
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        switch (mode) {
            case 1:
                super.onCreate(savedInstanceState);

                // 初始化窗口参数
                applyLayout(true);
                return;

            default:
                super.onCreate(savedInstanceState);
                return;
        }
    }

    @Override
    public void show() {
        switch (mode) {
            case 0:
                if (dimEnabled) {
                    // The same attributes object is changed and passed back to the owner window,
                    // and dismiss() later reuses it through savedParams to undo the change.
                    WindowManager.LayoutParams attributes = ownerActivity.getWindow().getAttributes();
                    savedParams = attributes;
                    attributes.alpha = 0.5F;
                    attributes.dimAmount = 0.3F;
                    ownerActivity.getWindow().setAttributes(savedParams);
                }

                if (AppState.config.barMode == 0) {
                    ActionHelper.applyBarMode(getWindow(), context, 0, true);
                }
                super.show();
                return;
            default:
                // Posted to v_root's message queue, so the runnable runs later on the UI thread,
                // not during this call.
                findViewById(R.id.v_root).post(new TaskRunnable(13, this));

                if (AppState.config.barMode == 0) {
                    ActionHelper.applyBarMode(getWindow(), context, 0, true);
                }

                if (dimEnabled) {
                    WindowManager.LayoutParams attributes = ownerActivity.getWindow().getAttributes();
                    savedParams = attributes;
                    attributes.alpha = 0.5F;
                    attributes.dimAmount = 0.3F;
                    ownerActivity.getWindow().setAttributes(savedParams);
                }
                super.show();
                return;
        }

    }
}
