package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import app.core.ActionHelper;

/**
 * At a list edge, left and right (17/66) shake the view horizontally and up and down (33/130)
 * shake it vertically, consuming the key. Any other direction returns false.
 */
public final class InBorderRemoteListener implements TvRecyclerView.OnInBorderKeyEventListener {
    public InBorderRemoteListener() {
    }

    @Override // com.owen.tvrecyclerview.widget.TvRecyclerView.OnInBorderKeyEventListener
    public final boolean onInBorderKeyEvent(int direction, View view) {
        if (direction == 66 || direction == 17) {
            ActionHelper.shakeHorizontal(666, view);
            return true;
        } else if (direction != 130 && direction != 33) {
            return false;
        } else {
            ActionHelper.shakeVertical(666, view);
            return true;
        }
    }
}
