/*
 * Handles key presses at a TvRecyclerView's border by shaking the focused item and consuming the
 * key.
 */
package app.dialog;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import app.core.ActionHelper;

public final class BorderKeyListener implements TvRecyclerView.OnInBorderKeyEventListener {

    @Override
    public final boolean onInBorderKeyEvent(int direction, View focused) {
        // Left and right share one horizontal call, while up and down each pass their own first
        // argument to the vertical shake. Any other direction returns false, so the list handles
        // it.
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                ActionHelper.shakeHorizontal(333, focused);
                return true;
            case View.FOCUS_UP:
                ActionHelper.shakeVertical(332, focused);
                return true;
            case View.FOCUS_DOWN:
                ActionHelper.shakeVertical(331, focused);
                return true;
            default:
                return false;
        }
    }
}
