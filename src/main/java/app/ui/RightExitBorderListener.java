/*
 * Consumes border key presses that point left, up or down, shaking the focused view; any other
 * direction, such as right, returns false and is left unhandled.
 */
package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import app.core.ActionHelper;

public final class RightExitBorderListener implements TvRecyclerView.OnInBorderKeyEventListener {

    @Override
    public final boolean onInBorderKeyEvent(int direction, View focused) {
        if (direction == View.FOCUS_LEFT) {
            ActionHelper.shakeHorizontal(660, focused);
            return true;
        } else if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) {
            ActionHelper.shakeVertical(661, focused);
            return true;
        }
        return false;
    }
}
