/*
 * Gives TvRecyclerView items focus feedback: a click plays the shared click effect, the newly
 * selected item scales up to 1.03 over 100 ms, and the item about to lose selection scales back to
 * 1.0.
 */
package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import app.core.ActionHelper;
import app.util.ListenerUtils;

public final class FocusScaleListener implements TvRecyclerView.OnItemListener {

    @Override
    public final void onItemClick(TvRecyclerView parent, View itemView, int position) {
        ActionHelper.clickEffect(itemView);
    }

    @Override
    public final void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
        if (itemView != null)
            ListenerUtils.scaleTo(itemView, 1.0f, 1.0f, 100L);
    }

    @Override
    public final void onItemSelected(TvRecyclerView parent, View itemView, int position) {
        if (itemView != null)
            ListenerUtils.scaleTo(itemView, 1.03f, 1.03f, 100L);
    }
}
