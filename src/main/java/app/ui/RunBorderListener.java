/*
 * Consumes left and up key presses at a TvRecyclerView edge with a horizontal shake, even for up.
 * Right and down are not consumed and pass on.
 */
package app.ui;

import android.view.View;

import app.core.ActionHelper;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

public final class RunBorderListener implements TvRecyclerView.OnInBorderKeyEventListener {
    @Override
    public boolean onInBorderKeyEvent(int direction, View view) {
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_UP) {
            ActionHelper.shakeHorizontal(444, view);
            return true;
        }
        return false;
    }
}
