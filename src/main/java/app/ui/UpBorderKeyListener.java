/*
 * Handles key presses that hit the edge of a list. Up posts the string "up" on the default
 * EventBus, left and right shake the view and are consumed, and down is left to the list.
 */
package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import org.greenrobot.eventbus.EventBus;
import app.core.ActionHelper;

public final class UpBorderKeyListener implements TvRecyclerView.OnInBorderKeyEventListener {
    public UpBorderKeyListener() {
    }

    @Override // com.owen.tvrecyclerview.widget.TvRecyclerView.OnInBorderKeyEventListener
    public final boolean onInBorderKeyEvent(int direction, View view) {
        if (direction == View.FOCUS_UP) {
            // The event is a plain String, so only subscribers that accept a String receive it.
            EventBus.getDefault().post("up");
            return true;
        } else if (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
            return false;
        } else {
            ActionHelper.shakeHorizontal(555, view);
            return true;
        }
    }
}
