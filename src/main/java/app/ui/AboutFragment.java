package app.ui;

import aycj.xyz.R;

import app.base.BaseActivity;
import app.base.BaseFragment;

import com.weltatro.appmanage.ui.PrivacyActivity;

/**
 * The 软件说明 tab: a page of text telling what the app does and what it reads.
 */
public final class AboutFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_apps;
    }

    @Override
    public void initViews() {
        findView(R.id.v_btn_privacy).setOnClickListener(v -> ((BaseActivity) this.activity).startActivity(PrivacyActivity.class));
    }
}
