/*
 * Applies the same focus zoom with a smaller scale: the selected item grows to 1.03 times its size
 * and the deselected one returns to 1.0, each over 150 ms. Clicks are ignored.
 */
package app.ui;

import android.view.View;

import app.util.ListenerUtils;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

public final class ItemFocusZoomListener implements TvRecyclerView.OnItemListener {
    public ItemFocusZoomListener() {
    }

    @Override // com.owen.tvrecyclerview.widget.TvRecyclerView.OnItemListener
    public final void onItemClick(TvRecyclerView tvRecyclerView, View view, int position) {
    }

    @Override // com.owen.tvrecyclerview.widget.TvRecyclerView.OnItemListener
    public final void onItemPreSelected(TvRecyclerView tvRecyclerView, View view, int position) {
        // Pre-select resets the item that is losing focus, so only the current item stays
        // enlarged.
        if (view != null) {
            ListenerUtils.scaleTo(view, 1.0f, 1.0f, 150L);
        }
    }

    @Override // com.owen.tvrecyclerview.widget.TvRecyclerView.OnItemListener
    public final void onItemSelected(TvRecyclerView tvRecyclerView, View view, int position) {
        if (view != null) {
            ListenerUtils.scaleTo(view, 1.03f, 1.03f, 150L);
        }
    }
}
