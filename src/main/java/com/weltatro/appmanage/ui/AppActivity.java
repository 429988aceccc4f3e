/*
 * Builds two TV-style lists: a grid of installed apps taken from AppState.config.allApps, and a
 * vertical menu of actions. Clicks in either list go to ActionMenuListener, told apart by 0 for
 * the app grid and 1 for the menu. Border key listeners on each list handle D-pad presses at the
 * list edges. The menu gets the first selection and the focus, so input starts there.
 */
package com.weltatro.appmanage.ui;

import app.exec.ShellRunner;

import aycj.xyz.R;

import app.base.BaseActivity;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7GridLayoutManager;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import app.core.AppState;

import app.filebrowser.ActionAdapter;
import app.filebrowser.AppAdapter;
import app.filebrowser.AppInfo;
import app.filebrowser.MenuItem;

import app.ui.ActionMenuListener;
import app.ui.RightExitBorderListener;
import app.ui.LeftExitBorderListener;
import app.ui.ItemFocusEnlargeListener;
import app.ui.FocusScaleListener;

public class AppActivity extends BaseActivity {
    public static final int FIRST_INDEX = 0;
    public TvRecyclerView functionList;

    public ActionAdapter functionAdapter;

    public TvRecyclerView appList;

    public AppAdapter appAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_app;
    }

    @Override
    public final void initView() {
        this.appAdapter = new AppAdapter();
        this.appList = (TvRecyclerView) findViewById(R.id.v_list_app);
        // Six columns per grid row.
        this.appList.setLayoutManager(new V7GridLayoutManager(this.activity, 6));
        this.appList.setAdapter(this.appAdapter);
        // only apps that have an icon are listed
        for (int i = 0; i < AppState.config.allApps.size(); i++) {
            if (AppState.config.allApps.get(i).icon != null) {
                this.appAdapter.addItem(AppState.config.allApps.get(i));
            }
        }
        // The same listener class handles both lists; the int 0 here and 1 on the menu tell it
        // which one was clicked.
        this.appAdapter.itemClickListener = new ActionMenuListener(this, 0);
        this.appList.setOnItemListener(new FocusScaleListener());
        this.appList.setOnInBorderKeyEventListener(new LeftExitBorderListener());
        this.functionAdapter = new ActionAdapter();
        this.functionList = (TvRecyclerView) findViewById(R.id.v_list_gn);
        this.functionList.setLayoutManager(new V7LinearLayoutManager(this.activity, 1, false));
        this.functionList.setAdapter(this.functionAdapter);
        // The menu entries are added in a fixed order: select all, select none, uninstall,
        // extract, cache, reset, back. Only this first one is built with true as its second
        // argument.
        this.functionAdapter.addItem(new MenuItem("全选", true));
        this.functionAdapter.addItem(new MenuItem("不选", false));
        this.functionAdapter.addItem(new MenuItem("卸载", false));
        this.functionAdapter.addItem(new MenuItem("提取", false));
        // Only the cache and reset entries take a third flag, which is set when ShellRunner.hasPrivilegedShell() returns
        // false.
        this.functionAdapter.addItem(new MenuItem("缓存", false, !ShellRunner.hasPrivilegedShell()));
        this.functionAdapter.addItem(new MenuItem("重置", false, !ShellRunner.hasPrivilegedShell()));
        this.functionAdapter.addItem(new MenuItem("返回", false));
        this.functionAdapter.itemClickListener = new ActionMenuListener(this, 1);
        this.functionList.setOnItemListener(new ItemFocusEnlargeListener());
        this.functionList.setOnInBorderKeyEventListener(new RightExitBorderListener());
        // Puts the selection on the first menu entry and gives the menu focus, so D-pad input
        // starts in the action list rather than in the app grid.
        this.functionList.setSelection(FIRST_INDEX);
        this.functionList.requestFocus();
    }
}
