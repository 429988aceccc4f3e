package app.ui;

import android.view.KeyEvent;
import android.view.View;

import app.core.ActionHelper;

public final class ArrowKeyListener implements View.OnKeyListener {
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Acts only on key release: up moves focus back, right moves it forward.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_UP) {
            ActionHelper.shakeVertical(333, view);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_UP) {
            ActionHelper.shakeHorizontal(333, view);
        }
        // Always returns false, so the event still gets default handling.
        return false;
    }
}
