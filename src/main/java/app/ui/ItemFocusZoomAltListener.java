package app.ui;

import android.view.View;

import app.util.ListenerUtils;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

public final class ItemFocusZoomAltListener implements TvRecyclerView.OnItemListener {
    public ItemFocusZoomAltListener() {
    }

    @Override // com.owen.tvrecyclerview.widget.TvRecyclerView.OnItemListener
    public final void onItemClick(TvRecyclerView tvRecyclerView, View view, int position) {
    }

    @Override // com.owen.tvrecyclerview.widget.TvRecyclerView.OnItemListener
    public final void onItemPreSelected(TvRecyclerView tvRecyclerView, View view, int position) {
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
