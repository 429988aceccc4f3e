package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

/**
 * Tracks the selected row on the app page. selectedPosition is -1 between leaving one row and
 * selecting the next.
 */
public final class AppManageSelectionListener implements TvRecyclerView.OnItemListener {
    public final AppManageFragment owner;

    public AppManageSelectionListener(AppManageFragment appManageFragment) {
        this.owner = appManageFragment;
    }

    @Override
    public final void onItemClick(TvRecyclerView tvRecyclerView, View view, int i) {
    }

    @Override
    public final void onItemPreSelected(TvRecyclerView tvRecyclerView, View view, int i) {
        if (view != null) {
            this.owner.selectedPosition = -1;
            app.util.ListenerUtils.scaleTo(view, 1.0f, 1.0f, 100L);
        }
    }

    @Override
    public final void onItemSelected(TvRecyclerView tvRecyclerView, View view, int i) {
        if (view != null) {
            this.owner.selectedPosition = i;
            // Selected rows use 1.2, and rows losing selection go back to 1.0.
            app.util.ListenerUtils.scaleTo(view, 1.2f, 1.2f, 100L);
        }
    }
}
