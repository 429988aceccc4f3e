/*
 * The base screen. onCreate registers the activity in ActionHelper.activities, sets the layout,
 * applies the saved bar mode and background from AppState.config, then calls initView; onDestroy
 * removes the activity from the registry. AppState.config must be set before the first screen is
 * created.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import aycj.xyz.R;

import app.core.ActionHelper;
import app.core.AppState;

public abstract class BaseActivity extends FragmentActivity {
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
        // The registry lets the app reach every open screen at once, for example to finish them
        // all.
        ActionHelper.activities.add(this);
        setContentView(getLayoutId());
        // the bar mode and background saved in 管家设置 (ThemeOptionListener)
        ActionHelper.applyBarMode(getWindow(), this, AppState.config.barMode, false);
        // appBackground indexes five drawables, so it must be between 0 and 4.
        getWindow().setBackgroundDrawableResource(new int[]{R.drawable.bj_0, R.drawable.bj_1, R.drawable.bj_2, R.drawable.bj_3, R.drawable.bj_4}[AppState.config.appBackground]);
        // initView runs after setContentView, so its views can already be looked up.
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
