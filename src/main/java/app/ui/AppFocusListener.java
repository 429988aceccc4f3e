package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import app.core.ActionHelper;

/**
 * App tiles of the immersive screen: the selected tile grows to 1.1, the one losing selection goes
 * back to 1.0, both over 100 ms; a click plays the click effect.
 */
public final class AppFocusListener implements TvRecyclerView.OnItemListener {
    @Override
    public void onItemClick(TvRecyclerView parent, View itemView, int position) {
        ActionHelper.clickEffect(itemView);
    }

    @Override
    public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
        if (itemView != null)
            androidx.activity.h_2.q(itemView, 1.0f, 1.0f, 100L);
    }

    @Override
    public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
        if (itemView != null)
            androidx.activity.h_2.q(itemView, 1.1f, 1.1f, 100L);
    }
}
