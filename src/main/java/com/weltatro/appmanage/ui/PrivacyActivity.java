package com.weltatro.appmanage.ui;

import aycj.xyz.R;

import app.base.DialogOwner;

public class PrivacyActivity extends DialogOwner {

    @Override
    public final int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public final void initView() {
    }

}
