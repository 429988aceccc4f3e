package app.ui;

import android.view.KeyEvent;
import android.view.View;

import app.core.ActionHelper;

public final class ArrowKeyListener implements View.OnKeyListener {
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Acts only on key release (ACTION_UP is 1): up moves focus back, right moves it forward.
        if (keyCode == 19 && event.getAction() == 1) {
            ActionHelper.shakeVertical(333, view);
        } else if (keyCode == 22 && event.getAction() == 1) {
            ActionHelper.shakeHorizontal(333, view);
        }
        // Always returns false, so the event still gets default handling.
        return false;
    }
}
