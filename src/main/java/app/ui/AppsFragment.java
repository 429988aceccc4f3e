package app.ui;

import aycj.xyz.R;

import app.base.BaseFragment;

/**
 * The 软件说明 tab: a page of text telling what the app does and what it reads.
 */
public final class AppsFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_apps;
    }

    @Override
    public void initViews() {
    }
}
