package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import app.util.ListenerUtils;

/**
 * Tracks the selected row on the app page. selectedPosition is -1 between leaving one row and
 * selecting the next.
 */
public final class AppManageSelectionListener implements TvRecyclerView.OnItemListener {
    public final AppManageFragment owner;

    public AppManageSelectionListener(AppManageFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(TvRecyclerView parent, View view, int position) {
    }

    @Override
    public final void onItemPreSelected(TvRecyclerView parent, View view, int position) {
        if (view != null) {
            this.owner.selectedPosition = -1;
            ListenerUtils.scaleTo(view, 1.0f, 1.0f, 100L);
        }
    }

    @Override
    public final void onItemSelected(TvRecyclerView parent, View view, int position) {
        if (view != null) {
            this.owner.selectedPosition = position;
            // Selected rows use 1.2, and rows losing selection go back to 1.0.
            ListenerUtils.scaleTo(view, 1.2f, 1.2f, 100L);
        }
    }
}
