package listener;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import app.core.ActionHelper;

/**
 * Edges of the storage list: left, right and down shake the row; up leaves the list for the
 * buttons above it.
 */
public final class StorageBorderListener implements TvRecyclerView.OnInBorderKeyEventListener {
    @Override
    public boolean onInBorderKeyEvent(int direction, View view) {
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            ActionHelper.shakeHorizontal(333, view);
            return true;
        } else if (direction == View.FOCUS_DOWN) {
            ActionHelper.shakeVertical(333, view);
            return true;
        }
        return false;
    }
}
