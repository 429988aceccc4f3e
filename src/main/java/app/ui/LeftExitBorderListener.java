/*
 * Handles key presses at the edge of a TvRecyclerView. Right shakes the focused view sideways, and
 * up or down shake it vertically; all three are consumed. Left is not consumed, so focus can leave
 * that way.
 */
package app.ui;

import android.view.View;

import app.core.ActionHelper;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

public final class LeftExitBorderListener implements TvRecyclerView.OnInBorderKeyEventListener {
    @Override
    public final boolean onInBorderKeyEvent(int direction, View view) {
        // Returning true consumes the border event.
        if (direction == View.FOCUS_RIGHT) {
            ActionHelper.shakeHorizontal(333, view);
            return true;
        }
        if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) {
            ActionHelper.shakeVertical(333, view);
            return true;
        }
        return false;
    }
}
