/*
 * Base popup that inflates its layout in the constructor, starts as a full-window dialog and dims
 * its owner activity while shown. show() posts a JobRunnable to the root view before dimming, and
 * dismiss() sets alpha and dimAmount back to 1 on the saved owner attributes.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import aycj.xyz.R;

import app.core.ActionHelper;
import app.core.AppState;
import app.dispatch.JobRunnable;

public abstract class PopupDialog extends Dialog {
    public final Context context;
    public final Activity ownerActivity;

    public final View rootView;
    public final int gravity = Gravity.CENTER;

    public boolean dimEnabled;
    public WindowManager.LayoutParams savedParams;

    public PopupDialog(Activity activity, Context context, int layoutRes) {
        super(context, R.style.CustomDialogStyle);
        dimEnabled = true;

        setContentView(layoutRes);
        rootView = findViewById(R.id.v_root);
        this.ownerActivity = activity;
        this.context = context;
        // False selects the MATCH_PARENT branch, since the root has no measured size yet.
        applyLayout(false);
    }

    /**
     * 初始化对话框窗口参数
     *
     * @param fitRootView true - 按根视图尺寸设置窗口（根视图宽度为0时不变） false - 铺满窗口
     */
    public final void applyLayout(boolean fitRootView) {
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();

        if (fitRootView) {
            // A width of 0 means the root has not been measured, so the window keeps its previous
            // size. For example, a root of 800x1200 with a screenHeight of 1080 gives an 800x1080
            // window.
            if (rootView.getWidth() != 0) {
                windowParams.width = rootView.getWidth();
                windowParams.height = Math.min(rootView.getHeight(), AppState.config.screenHeight);
            }
        } else {
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        windowParams.gravity = gravity;
        window.setAttributes(windowParams);
    }

    @Override
    public void dismiss() {
        // savedParams is assigned only in show(), so a dismiss() with dimming on must follow a
        // show().
        if (dimEnabled) {
            savedParams.alpha = 1F;
            savedParams.dimAmount = 1F;
            ownerActivity.getWindow().setAttributes(savedParams);
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // The runnable runs later on the UI thread, after super.show() below has returned.
        rootView.post(new JobRunnable(13, this));

        if (dimEnabled) {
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
    }
}
