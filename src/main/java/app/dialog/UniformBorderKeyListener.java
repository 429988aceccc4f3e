package app.dialog;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import app.core.ActionHelper;

public final class UniformBorderKeyListener implements TvRecyclerView.OnInBorderKeyEventListener {
    @Override
    public final boolean onInBorderKeyEvent(int direction, View focused) {
        // 17, 66, 33 and 130 are View.FOCUS_LEFT, FOCUS_RIGHT, FOCUS_UP and FOCUS_DOWN. Returning
        // true consumes the key so focus does not leave the list at its edge.
        switch (direction) {
            case 17:
            case 66:
                ActionHelper.shakeHorizontal(555, focused);
                return true;
            case 33:
            case 130:
                ActionHelper.shakeVertical(555, focused);
                return true;
            default:
                return false;
        }
    }
}
