/*
 * Key listener that returns true for every key it receives, in both branches, so the stored mode
 * does not change the result.
 */
package app.dialog;

import android.view.KeyEvent;
import android.view.View;

public final class ConsumeKeyListener implements View.OnKeyListener {
    public final int mode;

    public ConsumeKeyListener(int mode) {
        this.mode = mode;
    }

    // 拦截所有按键
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (mode) {
            case 0:
                return true;
            default:
                return true;
        }
    }
}
