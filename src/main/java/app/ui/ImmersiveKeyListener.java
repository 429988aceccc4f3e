package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.weltatro.appmanage.ui.ImmersiveActivity;

/**
 * At the list edge, up or down moves focus to hideList only while the overlay is visible.
 * Otherwise the key is left to default handling.
 */
public final class ImmersiveKeyListener implements TvRecyclerView.OnInBorderKeyEventListener {
    public final ImmersiveActivity activity;

    public ImmersiveKeyListener(ImmersiveActivity immersiveActivity) {
        this.activity = immersiveActivity;
    }

    @Override
    public final boolean onInBorderKeyEvent(int i, View view) {
        ImmersiveActivity immersiveActivity = this.activity;
        if (i != 130 && i != 33) {
            return false;
        }
        if (immersiveActivity.overlayLayout.getVisibility() != 0) {
            return false;
        }
        immersiveActivity.hideList.requestFocus();
        return true;
    }
}
