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
