package com.weltatro.appmanage.base;

import android.app.Application;

import com.hjq.toast.Toaster;

import app.core.AppConfig;
import app.core.AppState;
import app.core.RuntimeState;

import com.weltatro.appmanage.db.MyDb;

public class App extends Application {
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Toaster.init(this);
        // The settings and constants are read before the first activity lays itself out.
        RuntimeState.instance.init(this);
        AppState.config = new AppConfig(this);
        MyDb.instance = new MyDb(this);
    }
}
