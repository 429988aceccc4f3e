/*
 * Lists apps with storage details in a vertical TV list backed by StorageAdapter. initView wires
 * the back button and four size buttons to StorageClickListener with indexes 0 to 4, and item
 * clicks to ItemClickCallback 21. It shows a loading dialog, then starts a new thread running
 * TaskRunnable 18 with this activity. The apps list and the main-looper uiHandler are public
 * fields, created with the activity before initView runs.
 */
package com.weltatro.appmanage.ui;

import android.os.Looper;
import android.widget.LinearLayout;

import app.dispatch.TaskRunnable;
import app.dispatch.ItemClickCallback;

import aycj.xyz.R;

import app.base.BaseActivity;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import app.dialog.LoadingDialog;

import app.filebrowser.StorageAdapter;

import app.handler.MessageHandler;

import java.util.ArrayList;

import app.dialog.BorderKeyHandler;
import listener.StorageClickListener;
import app.ui.FocusScaleListener;

public class AppStorageActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;

    public StorageAdapter appAdapter;
    public TvRecyclerView appList;
    public LoadingDialog loadingDialog;
    public final ArrayList apps = new ArrayList();
    /**
     * Bound to the main looper, so whatever it handles runs on the UI thread, whichever thread
     * sends the message.
     */
    public final MessageHandler uiHandler = new MessageHandler(this, Looper.getMainLooper(), 10);

    @Override
    public final int getLayoutId() {
        return R.layout.activity_app_storage;
    }

    @Override
    public final void initView() {
        // Created here, but only shown at the end of initView, just before the background work
        // starts.
        this.loadingDialog = new LoadingDialog(this.activity, this.activity);
        ((LinearLayout) findViewById(R.id.v_btn_return)).setOnClickListener(new StorageClickListener(this, 0));
        ((LinearLayout) findViewById(R.id.v_btn_size)).setOnClickListener(new StorageClickListener(this, 1));
        ((LinearLayout) findViewById(R.id.v_btn_size_code)).setOnClickListener(new StorageClickListener(this, 2));
        ((LinearLayout) findViewById(R.id.v_btn_size_data)).setOnClickListener(new StorageClickListener(this, 3));
        ((LinearLayout) findViewById(R.id.v_btn_size_cache)).setOnClickListener(new StorageClickListener(this, 4));
        this.appAdapter = new StorageAdapter();
        this.appList = (TvRecyclerView) findViewById(R.id.v_list_app);
        this.appList.setLayoutManager(new V7LinearLayoutManager(this.activity, 1, false));
        this.appList.setAdapter(this.appAdapter);
        this.appAdapter.itemClickListener = new ItemClickCallback(21, this);
        this.appList.setOnItemListener(new FocusScaleListener());
        this.appList.setOnInBorderKeyEventListener(new BorderKeyHandler());
        // The dialog goes up before the thread starts, so it is already on screen when the work
        // begins.
        this.loadingDialog.showWithTitle("读取中");
        // The work runs on a plain new thread, off the UI thread; this activity is handed to the
        // task.
        new Thread(new TaskRunnable(18, this)).start();
    }
}
