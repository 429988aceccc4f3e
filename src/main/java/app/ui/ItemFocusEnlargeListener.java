/*
 * Gives list items a focus zoom: the newly selected item grows to 1.2 times its size, and the item
 * losing selection returns to 1.0, each over 100 ms. A click plays the shared click effect.
 */
package app.ui;

import android.view.View;

import app.util.ListenerUtils;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import app.core.ActionHelper;

public final class ItemFocusEnlargeListener implements TvRecyclerView.OnItemListener {
    public ItemFocusEnlargeListener() {
    }

    @Override // com.owen.tvrecyclerview.widget.TvRecyclerView.OnItemListener
    public final void onItemClick(TvRecyclerView tvRecyclerView, View view, int position) {
        ActionHelper.clickEffect(view);
    }

    @Override // com.owen.tvrecyclerview.widget.TvRecyclerView.OnItemListener
    public final void onItemPreSelected(TvRecyclerView tvRecyclerView, View view, int position) {
        // A null view is skipped, so the scale call only ever gets a real item view.
        if (view != null) {
            ListenerUtils.scaleTo(view, 1.0f, 1.0f, 100L);
        }
    }

    @Override // com.owen.tvrecyclerview.widget.TvRecyclerView.OnItemListener
    public final void onItemSelected(TvRecyclerView tvRecyclerView, View view, int position) {
        if (view != null) {
            ListenerUtils.scaleTo(view, 1.2f, 1.2f, 100L);
        }
    }
}
