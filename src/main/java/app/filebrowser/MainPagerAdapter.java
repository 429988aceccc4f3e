/*
 * Feeds a ViewPager from a fragment list built by the caller. A position indexes straight into the
 * list, and the page count is the list's size.
 */
package app.filebrowser;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The home pager's pages, one fragment per tab of the menu.
 */
public final class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference and not copied, so the caller's list must contain only Fragment objects.
     */
    public final List fragments;

    public MainPagerAdapter(FragmentManager fragmentManager, ArrayList fragments) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed; off-screen
        // pages stop at the started state.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
