package app.ui;

import android.view.View;

import app.core.ActionHelper;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

public final class TvItemFocusListener implements TvRecyclerView.OnItemListener {
    @Override
    public final void onItemClick(TvRecyclerView recyclerView, View view, int position) {
        ActionHelper.clickEffect(view);
    }

    @Override
    public final void onItemPreSelected(TvRecyclerView recyclerView, View view, int position) {
        // Null views are skipped. Pre-selection passes 1.0F and selection passes 1.03F, both with
        // 100L, so the two calls pair up.
        if (view != null) {
            app.util.ListenerUtils.scaleTo(view, 1.0F, 1.0F, 100L);
        }
    }

    @Override
    public final void onItemSelected(TvRecyclerView recyclerView, View view, int position) {
        if (view != null) {
            app.util.ListenerUtils.scaleTo(view, 1.03F, 1.03F, 100L);
        }
    }
}
