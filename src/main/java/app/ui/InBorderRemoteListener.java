package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import app.core.ActionHelper;

/**
 * At a list edge, left and right shake the view horizontally and up and down shake it
 * vertically, consuming the key. Any other direction returns false.
 */
public final class InBorderRemoteListener implements TvRecyclerView.OnInBorderKeyEventListener {
    public InBorderRemoteListener() {
    }

    @Override // com.owen.tvrecyclerview.widget.TvRecyclerView.OnInBorderKeyEventListener
    public final boolean onInBorderKeyEvent(int direction, View view) {
        if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT) {
            ActionHelper.shakeHorizontal(666, view);
            return true;
        } else if (direction != View.FOCUS_DOWN && direction != View.FOCUS_UP) {
            return false;
        } else {
            ActionHelper.shakeVertical(666, view);
            return true;
        }
    }
}
