/*
 * Shows the config's visible apps in a five-column grid and keeps the grid in sync through
 * EventBus. The activity registers in initView, unregisters in onDestroy, and reloads the adapter
 * from AppState.config.visibleApps whenever an AppListEvent of kind 2 arrives on the main thread.
 * Both clicks and long clicks are handled by MoreAppListener instances.
 */
package com.weltatro.appmanage.ui;

import app.filebrowser.AppListAdapter;
import app.ui.MoreAppListener;

import aycj.xyz.R;

import app.dispatch.ButtonClickListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7GridLayoutManager;

import app.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event.AppListEvent;

import org.greenrobot.eventbus.ThreadMode;

import app.core.AppState;

import app.dialog.TaskRunner;
import app.ui.FocusScaleListener;

public class MoreAppActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;
    public TvRecyclerView appListView;
    public AppListAdapter appAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_more_app;
    }

    @Override
    public final void initView() {
        EventBus.getDefault().register(this);
        findViewById(R.id.v_btn_return).setOnClickListener(new ButtonClickListener(14, this));
        this.appListView = (TvRecyclerView) findViewById(R.id.v_geren_appList);
        this.appListView.setHasFixedSize(true);
        TvRecyclerView tvRecyclerView = this.appListView;
        float density = AppState.config.density;
        // Spacing is scaled by screen density and truncated by the cast: a density of 2.0 gives 42
        // and 32 pixels, and 1.5 gives 31 and 24.
        tvRecyclerView.mHorizontalSpacingWithMargins = (int) (21.0f * density);
        tvRecyclerView.mVerticalSpacingWithMargins = (int) (density * 16.0f);
        tvRecyclerView.setLayoutManager(new V7GridLayoutManager(this.activity, 5));
        this.appAdapter = new AppListAdapter();
        this.appAdapter.setItems(AppState.config.visibleApps);
        this.appListView.setAdapter(this.appAdapter);
        this.appListView.setOnItemListener(new FocusScaleListener());
        this.appListView.setOnInBorderKeyEventListener(new TaskRunner(10));
        this.appAdapter.longClickListener = new MoreAppListener(this);
        this.appAdapter.itemClickListener = new MoreAppListener(this);
        // Selecting position 0 and requesting focus puts the cursor on the first app when the
        // screen opens.
        this.appListView.setSelection(0);
        this.appListView.requestFocus();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // This matches the register call in initView; without it the bus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppListEvent event) {
        // Other kinds are ignored; the whole list is reloaded from the shared config rather than
        // changed item by item.
        if (event.kind == 2) {
            this.appAdapter.setItems(AppState.config.visibleApps);
        }
    }

}
