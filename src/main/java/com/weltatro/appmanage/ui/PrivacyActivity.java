/*
 * Shows the privacy layout; initView is empty, so the screen has no behavior beyond its layout.
 */
package com.weltatro.appmanage.ui;

import aycj.xyz.R;

import app.base.BaseActivity;

public class PrivacyActivity extends BaseActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public final void initView() {
    }

}
