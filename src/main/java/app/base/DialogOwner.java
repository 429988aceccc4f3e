package app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.core.ActionHelper;

public abstract class DialogOwner extends FragmentActivity {
    public Activity activity;
    public Context context;
    public Context appContext;

    public abstract int getLayoutId();

    public abstract void initView();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = this;
        this.context = this;
        this.appContext = getApplicationContext();
        ActionHelper.activities.add(this);
        setContentView(getLayoutId());
        // the bar mode and background saved in 管家设置 (ThemeOptionListener)
        ActionHelper.applyBarMode(getWindow(), this, app.core.AppState.config.barMode, false);
        getWindow().setBackgroundDrawableResource(new int[]{aycj.xyz.R.drawable.bj_0, aycj.xyz.R.drawable.bj_1, aycj.xyz.R.drawable.bj_2, aycj.xyz.R.drawable.bj_3, aycj.xyz.R.drawable.bj_4}[app.core.AppState.config.appBackground]);
        initView();
    }

    @Override
    public void onDestroy() {
        ActionHelper.activities.remove(this);
        super.onDestroy();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
