/*
 * Keeps the home menu highlight, the view pager and the shown fragment in step as focus moves
 * along the menu list. Clicks and pre-select events are ignored; only a completed selection drives
 * the page change.
 */
package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.weltatro.appmanage.ui.HomeActivity;

import app.base.BaseFragment;

public final class HomeItemListener implements TvRecyclerView.OnItemListener {
    public final HomeActivity activity;

    public HomeItemListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // com.owen.tvrecyclerview.widget.TvRecyclerView.OnItemListener
    public final void onItemClick(TvRecyclerView tvRecyclerView, View view, int position) {
    }

    @Override // com.owen.tvrecyclerview.widget.TvRecyclerView.OnItemListener
    public final void onItemPreSelected(TvRecyclerView tvRecyclerView, View view, int position) {
    }

    @Override // com.owen.tvrecyclerview.widget.TvRecyclerView.OnItemListener
    public final void onItemSelected(TvRecyclerView tvRecyclerView, View view, int position) {
        HomeActivity homeActivity = this.activity;
        // Selecting the position that is already highlighted does nothing, so the fragment's
        // onShow is not fired twice for the same page.
        if (position != homeActivity.menuAdapter.getSelectedPosition()) {
            homeActivity.menuAdapter.setSelectedPosition(position);
            // The pager switches without a smooth scroll. The fragment at the same index is then
            // told it is shown, which relies on menu positions matching pagerAdapter.fragments
            // indices.
            homeActivity.viewPager.setCurrentItem(position, false, false);
            ((BaseFragment) homeActivity.pagerAdapter.fragments.get(position)).onShow();
        }
    }
}
