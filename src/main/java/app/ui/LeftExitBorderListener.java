package app.ui;

import android.view.View;

import app.core.ActionHelper;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

public final class LeftExitBorderListener implements TvRecyclerView.OnInBorderKeyEventListener {
    @Override
    public final boolean onInBorderKeyEvent(int keyCode, View view) {
        // These values match View.FOCUS_RIGHT (66), FOCUS_DOWN (130) and FOCUS_UP (33). Returning
        // true consumes the border event.
        if (keyCode == 66) {
            ActionHelper.shakeHorizontal(333, view);
            return true;
        }
        if (keyCode == 130 || keyCode == 33) {
            ActionHelper.shakeVertical(333, view);
            return true;
        }
        return false;
    }
}
