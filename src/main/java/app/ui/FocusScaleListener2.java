package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import app.core.ActionHelper;

/**
 * Adds a click effect and handles row selection. Null views are skipped.
 */
public final class FocusScaleListener2 implements TvRecyclerView.OnItemListener {
    @Override
    public final void onItemClick(TvRecyclerView tvRecyclerView, View view, int i) {
        ActionHelper.clickEffect(view);
    }

    @Override
    public final void onItemPreSelected(TvRecyclerView tvRecyclerView, View view, int i) {
        if (view != null) {
            androidx.activity.h_2.q(view, 1.0f, 1.0f, 100L);
        }
    }

    @Override
    public final void onItemSelected(TvRecyclerView tvRecyclerView, View view, int i) {
        if (view != null) {
            // Selected rows use 1.03, and rows losing selection go back to 1.0, both over 100 ms.
            androidx.activity.h_2.q(view, 1.03f, 1.03f, 100L);
        }
    }
}
