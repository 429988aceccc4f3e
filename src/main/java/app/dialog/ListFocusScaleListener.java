package app.dialog;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

/**
 * The newly selected item gets 1.03 and the item losing selection gets 1, both with 150 ms. A null
 * view is skipped.
 */
public final class ListFocusScaleListener implements TvRecyclerView.OnItemListener {

    @Override
    public final void onItemPreSelected(TvRecyclerView tvRecyclerView, View view, int position) {
        if (view != null)
            app.util.ListenerUtils.scaleTo(view, 1F, 1F, 150L);
    }

    @Override
    public final void onItemSelected(TvRecyclerView tvRecyclerView, View view, int position) {
        if (view != null)
            app.util.ListenerUtils.scaleTo(view, 1.03F, 1.03F, 150L);
    }

    @Override
    public final void onItemClick(TvRecyclerView tvRecyclerView, View view, int position) {

    }
}
