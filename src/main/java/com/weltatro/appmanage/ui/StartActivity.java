/*
 * Lists the receivers for BOOT_COMPLETED, including disabled ones, and splits them into user and
 * system groups. The adapter gets the user group followed by an empty ResolveInfo row. Clicks go
 * to an ItemClickCallback. setReceiverEnabled builds a "package/class" component name and, when a
 * privileged shell exists, runs a ComponentToggleTask on the background executor; ImagePreviewData
 * receives the result for that row's index.
 */
package com.weltatro.appmanage.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ProgressBar;

import app.exec.ShellRunner;
import app.dispatch.ItemClickCallback;
import app.dispatch.ReturnClickListener;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import aycj.xyz.R;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import app.preview.ImagePreviewData;

import app.filebrowser.AppResolveAdapter;

import app.base.BaseActivity;


import java.util.ArrayList;
import java.util.List;

import app.ui.EmptyItemListener;
import app.ui.InBorderRemoteListener;

import app.core.ComponentToggleTask;
import app.core.Toasts;

import app.exec.BackgroundExecutor;

public class StartActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Filled once in initView from receivers without the FLAG_SYSTEM bit; this is the list the
     * adapter shows.
     */
    public final ArrayList<ResolveInfo> userReceivers = new ArrayList<>();

    public final ArrayList<ResolveInfo> systemReceivers = new ArrayList<>();

    public TvRecyclerView appListView;

    public AppResolveAdapter appAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    public final void initView() {
        this.findViewById(R.id.v_btn_return).setOnClickListener(new ReturnClickListener(5, this));
        this.appAdapter = new AppResolveAdapter();
        this.appListView = (TvRecyclerView) this.findViewById(R.id.v_list_app);
        this.appListView.setLayoutManager(new V7LinearLayoutManager(this.activity, 1, false));
        this.appListView.setAdapter(this.appAdapter);
        DividerItemDecoration decoration = new DividerItemDecoration(this.activity, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        this.appListView.addItemDecoration(decoration);
        Intent intent = new Intent("android.intent.action.BOOT_COMPLETED");
        // GET_DISABLED_COMPONENTS keeps receivers that are already disabled in the results, so
        // they can still be listed and switched.
        List<ResolveInfo> resolveInfos = getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS);
        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo info = resolveInfos.get(i);
            // A set FLAG_SYSTEM bit on the owning application puts the receiver in the system
            // group.
            if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                this.systemReceivers.add(info);
            } else {
                this.userReceivers.add(info);
            }
        }
        this.appAdapter.setItems(this.userReceivers);
        // The empty ResolveInfo comes after the real entries: with three user receivers, rows 0 to
        // 2 are real and row 3 is the blank one.
        this.appAdapter.addItem(new ResolveInfo());
        ((ProgressBar) this.findViewById(R.id.v_loading)).setVisibility(View.GONE);
        this.appAdapter.itemClickListener = new ItemClickCallback(26, this);
        this.appListView.setOnItemListener(new EmptyItemListener());
        this.appListView.setOnInBorderKeyEventListener(new InBorderRemoteListener());
    }

    public final void setReceiverEnabled(ResolveInfo resolveInfo, boolean enable, int index) {
        // For example, package "com.example" and class "com.example.BootReceiver" give
        // "com.example/com.example.BootReceiver".
        String component = resolveInfo.activityInfo.packageName + "/" + resolveInfo.activityInfo.name;
        ShellRunner runner = ShellRunner.instance;
        if (!ShellRunner.hasPrivilegedShell()) {
            // Without a privileged shell, a toast is shown and nothing is changed.
            Toasts.showMessage("你是怎么进入这里的？？？", false);
        } else {
            // The callback is set before the task is queued, so the task's result reaches the row
            // at this index.
            runner.resultCallback = new ImagePreviewData(this, index, 9);
            BackgroundExecutor.executor.execute(new ComponentToggleTask(runner, component, enable, 1));
        }
    }

}
