package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import app.util.ListenerUtils;

/**
 * Scales the focused file and remembers it for the menu key.
 */
public final class GridItemListener implements TvRecyclerView.OnItemListener {
    public final FileManagerFragment fragment;

    public GridItemListener(FileManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
        if (itemView != null) {
            ListenerUtils.scaleTo(itemView, 1.0f, 1.0f, 150L);
        }
    }

    @Override
    public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
        fragment.menuPosition = position;
        if (itemView != null) {
            ListenerUtils.scaleTo(itemView, 1.03f, 1.03f, 150L);
        }
    }

    @Override
    public void onItemClick(TvRecyclerView parent, View itemView, int position) {
    }
}
