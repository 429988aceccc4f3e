package app.dialog;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import app.core.ActionHelper;

public final class UniformBorderKeyListener implements TvRecyclerView.OnInBorderKeyEventListener {
    @Override
    public final boolean onInBorderKeyEvent(int direction, View focused) {
        // Returning true consumes the key so focus does not leave the list at its edge.
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                ActionHelper.shakeHorizontal(555, focused);
                return true;
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                ActionHelper.shakeVertical(555, focused);
                return true;
            default:
                return false;
        }
    }
}
