/*
 * Handles key presses that try to leave the edge of the file manager fragment's root list. Up
 * resets the list selection to position 1 and posts the string "up" on the default EventBus. Left
 * and right shake the focused view. Down moves focus to the file grid in select mode and to the
 * path list otherwise.
 */
package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import app.core.ActionHelper;

public final class RootListBorderListener implements TvRecyclerView.OnInBorderKeyEventListener {
    public final FileManagerFragment host;

    public RootListBorderListener(FileManagerFragment host) {
        this.host = host;
    }

    @Override
    public boolean onInBorderKeyEvent(int direction, View view) {
        if (direction == View.FOCUS_UP) {
            host.rootListView.setSelectedPosition(1);
            org.greenrobot.eventbus.EventBus.getDefault().post("up");
            return true;
        } else if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            ActionHelper.shakeHorizontal(333, view);
            return true;
        } else if (direction == View.FOCUS_DOWN) {
            if (host.selectMode) {
                host.fileGridView.requestFocus();
            } else {
                host.pathListView.requestFocus();
            }
            return true;
        }
        // Only the three branches above consume the key by returning true; any other direction
        // returns false and is left to the list's own handling.
        return false;
    }
}
