/*
 * Builds a TV screen with four focusable lists: a horizontal row of five global display modes, a
 * row of three scopes, a seven-column app grid, and a row of four per-app modes inside an overlay
 * that starts hidden. Clicks from every list go to an ImmersiveModeListener bound to this activity
 * with a different int per list, so one listener type serves them all. The app data is produced by
 * a DispatchHandler on the io scheduler and delivered to a ResultCallback on the main thread. The
 * public index fields are shared state for those callbacks, and postStatusMessage debounces status
 * updates through a main-looper handler.
 */
package com.weltatro.appmanage.ui;

import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import app.dialog.LoadingDialog;
import app.dialog.ResultCallback;
import app.dispatch.DispatchHandler;
import app.filebrowser.AppGridAdapter;
import app.filebrowser.MenuItemAdapter;
import app.filebrowser.MenuItem;
import app.handler.MessageHandler;
import app.ui.ArrowKeyListener;
import app.ui.BorderKeyConsumer;
import app.ui.FocusScaleListener;
import app.ui.ImmersiveClickListener;
import app.ui.ImmersiveKeyListener;
import app.ui.ImmersiveModeListener;

import aycj.xyz.R;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7GridLayoutManager;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import java.util.ArrayList;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ImmersiveActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;
    public TextView hintText;
    public LinearLayout scopeLayout;
    public LinearLayout overlayLayout;

    public TvRecyclerView modeList;
    public MenuItemAdapter modeAdapter;

    public TvRecyclerView scopeList;
    public MenuItemAdapter scopeAdapter;

    public TvRecyclerView appList;
    public AppGridAdapter appAdapter;

    public TvRecyclerView appModeList;
    public MenuItemAdapter appModeAdapter;

    public int modeIndex;
    public int scopeIndex;
    public int editedAppPosition;
    public final ArrayList apps;
    /**
     * Handler for delayed status messages; postStatusMessage relies on it to drop pending messages
     * before queuing a new one.
     */
    public final MessageHandler handler;

    public ImmersiveActivity() {
        this.modeIndex = 0;
        this.scopeIndex = 0;
        this.editedAppPosition = 0;
        this.apps = new ArrayList<>();
        // Binding the handler to the main looper makes its messages run on the UI thread,
        // whichever thread posts them.
        this.handler = new MessageHandler(this, Looper.getMainLooper(), 13);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_immersive;
    }

    @Override
    public final void initView() {
        new LoadingDialog(this.activity, this.activity);
        LinearLayout returnArea = (LinearLayout) findViewById(R.id.v_lay_return);
        returnArea.setOnClickListener(new ImmersiveClickListener(this, 0));
        returnArea.setOnKeyListener(new ArrowKeyListener());
        this.hintText = (TextView) findViewById(R.id.v_ts);
        this.scopeLayout = (LinearLayout) findViewById(R.id.v_lay2);
        this.overlayLayout = (LinearLayout) findViewById(R.id.v_lay3);
        this.overlayLayout.setOnClickListener(new ImmersiveClickListener(this, 1));
        // The overlay starts hidden; onBackPressed checks this visibility to choose between
        // closing the overlay and leaving the screen.
        this.overlayLayout.setVisibility(View.GONE);
        this.modeList = (TvRecyclerView) findViewById(R.id.v_list_gn1);
        // Orientation 0 is horizontal, so the modes form a single row navigated with left and
        // right keys.
        this.modeList.setLayoutManager(new V7LinearLayoutManager(this.activity, 0, false));
        this.modeAdapter = new MenuItemAdapter();
        this.modeList.setAdapter(this.modeAdapter);
        this.modeAdapter.addItem(new MenuItem("默认模式", false));
        this.modeAdapter.addItem(new MenuItem("全屏模式", false));
        this.modeAdapter.addItem(new MenuItem("去状态栏", false));
        this.modeAdapter.addItem(new MenuItem("去导航栏", false));
        this.modeAdapter.addItem(new MenuItem("单独设置", false));
        this.modeAdapter.itemClickListener = new ImmersiveModeListener(this, 2);
        this.modeList.setOnItemListener(new FocusScaleListener());
        // Only the mode row gets an ImmersiveKeyListener, which receives the key events that reach
        // the row's border.
        this.modeList.setOnInBorderKeyEventListener(new ImmersiveKeyListener(this));
        this.scopeList = (TvRecyclerView) findViewById(R.id.v_list_gn2);
        this.scopeList.setLayoutManager(new V7LinearLayoutManager(this.activity, 0, false));
        this.scopeAdapter = new MenuItemAdapter();
        this.scopeList.setAdapter(this.scopeAdapter);
        this.scopeAdapter.addItem(new MenuItem("所有应用", false));
        this.scopeAdapter.addItem(new MenuItem("所有界面", false));
        this.scopeAdapter.addItem(new MenuItem("指定应用", false));
        this.scopeAdapter.itemClickListener = new ImmersiveModeListener(this, 3);
        this.scopeList.setOnItemListener(new FocusScaleListener());
        this.appList = (TvRecyclerView) findViewById(R.id.v_list_app);
        // Seven columns: for example, 15 apps fill two full rows and put one app on a third row.
        this.appList.setLayoutManager(new V7GridLayoutManager(this.activity, 7));
        this.appAdapter = new AppGridAdapter();
        this.appList.setAdapter(this.appAdapter);
        this.appAdapter.itemClickListener = new ImmersiveModeListener(this, 1);
        this.appList.setOnItemListener(new FocusScaleListener());
        this.appModeList = (TvRecyclerView) findViewById(R.id.v_list_gn3);
        this.appModeList.setLayoutManager(new V7LinearLayoutManager(this.activity, 0, false));
        this.appModeAdapter = new MenuItemAdapter();
        this.appModeList.setAdapter(this.appModeAdapter);
        this.appModeAdapter.addItem(new MenuItem("默认模式", false));
        this.appModeAdapter.addItem(new MenuItem("全屏模式", false));
        this.appModeAdapter.addItem(new MenuItem("隐藏状态", false));
        this.appModeAdapter.addItem(new MenuItem("隐藏导航", false));
        this.appModeAdapter.itemClickListener = new ImmersiveModeListener(this, 0);
        this.appModeList.setOnItemListener(new FocusScaleListener());
        this.appModeList.setOnInBorderKeyEventListener(new BorderKeyConsumer());
        DispatchHandler dispatcher = new DispatchHandler(16, this);
        // The dispatcher's work runs on an io thread, and observeOn moves the result to the main
        // thread so the callback can update views.
        Observable.create(dispatcher).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultCallback(1, this));
    }

    public final void postStatusMessage(String msg) {
        // Removing pending what=0 messages first keeps only the latest text: three calls within
        // 668 ms deliver just the third message, 668 ms after that call.
        this.handler.removeMessages(0);
        Message message = Message.obtain();
        message.what = 0;
        message.obj = msg;
        this.handler.sendMessageDelayed(message, 668L);
    }

    @Override
    public final void onBackPressed() {
        // With the overlay showing, Back closes it instead of finishing; focus moves to the grid
        // before the overlay is hidden, so it is not left on a view that is being removed.
        if (this.overlayLayout.getVisibility() == View.VISIBLE) {
            this.appList.requestFocus();
            this.overlayLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        // Handing the adapter an empty list before teardown means the grid no longer holds the
        // loaded app entries.
        this.appAdapter.setItems(new ArrayList<>());
        super.onDestroy();
        // System.gc is only a request, and the runtime may ignore it.
        System.gc();
    }

}
