package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.weltatro.appmanage.ui.ImmersiveActivity;

/**
 * At the list edge, up or down moves focus to appModeList only while the overlay is visible.
 * Otherwise the key is left to default handling.
 */
public final class ImmersiveKeyListener implements TvRecyclerView.OnInBorderKeyEventListener {
    public final ImmersiveActivity activity;

    public ImmersiveKeyListener(ImmersiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onInBorderKeyEvent(int direction, View view) {
        if (direction != View.FOCUS_DOWN && direction != View.FOCUS_UP) {
            return false;
        }
        if (activity.overlayLayout.getVisibility() != View.VISIBLE) {
            return false;
        }
        activity.appModeList.requestFocus();
        return true;
    }
}
