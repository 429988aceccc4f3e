/*
 * Gives ShellActivity's TvRecyclerView focus feedback. A selected item scales to 110% over 150 ms,
 * and the item losing selection scales back to 100%. Clicks are ignored here.
 */
package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.weltatro.appmanage.ui.ShellActivity;
import app.util.ListenerUtils;

public final class ShellItemListener implements TvRecyclerView.OnItemListener {
    public final ShellActivity activity;

    public ShellItemListener(ShellActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(TvRecyclerView parent, View itemView, int position) {
    }

    @Override
    public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
        // The null check skips the animation when no view is passed.
        if (itemView != null) {
            ListenerUtils.scaleTo(itemView, 1.0f, 1.0f, 150L);
        }
    }

    @Override
    public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
        if (itemView != null) {
            ListenerUtils.scaleTo(itemView, 1.1f, 1.1f, 150L);
        }
    }
}
