/*
 * Handles D-pad keys that reach a TvRecyclerView edge: up posts "up" on the default EventBus,
 * right, left and down shake the view, and other directions stay unhandled.
 */
package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import org.greenrobot.eventbus.EventBus;
import app.core.ActionHelper;

public final class DpadKeyListener implements TvRecyclerView.OnInBorderKeyEventListener {
    @Override
    public final boolean onInBorderKeyEvent(int direction, View view) {
        // 66, 33, 17 and 130 are View.FOCUS_RIGHT, FOCUS_UP, FOCUS_LEFT and FOCUS_DOWN.
        if (direction == 66) {
            ActionHelper.shakeHorizontal(333, view);
            return true;
        } else if (direction == 33) {
            EventBus.getDefault().post("up");
            return true;
        } else if (direction == 17) {
            ActionHelper.shakeHorizontal(332, view);
            return true;
        } else if (direction != 130) {
            return false;
        } else {
            ActionHelper.shakeVertical(331, view);
            return true;
        }
    }
}
