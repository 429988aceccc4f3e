/*
 * Builds a list of device facts in onCreate: memory from ActivityManager, storage from StatFs on
 * the data directory, and screen size from display metrics. Two placeholder rows follow. A new
 * thread then runs the lookup task with a CallbackHolder. That holder pairs a DispatchHandler
 * bound to this adapter with a MessageHandler on the main looper.
 */
package app.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import app.dispatch.TaskRunnable;
import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import app.core.CallbackHolder;
import app.ui.FileManagerFragment;
import app.dispatch.DispatchHandler;
import app.filebrowser.InfoItem;
import app.filebrowser.InfoItemAdapter;
import app.handler.MessageHandler;
import app.ui.ItemFocusZoomListener;

/**
 * This device's model, Android version, CPU ABIs, memory, storage and screen; the last two rows
 * (public IP, location) are filled by the lookup thread (TaskRunnable case 9, MessageHandler kind 3).
 */
public final class DeviceInfoDialog extends BaseDialog {
    public final InfoItemAdapter adapter = new InfoItemAdapter();

    public DeviceInfoDialog(Activity activity, Context context) {
        super(activity, context);
        setContentView(R.layout.dialog_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.v_text)).setText("设备信息");
        TvRecyclerView list = findViewById(R.id.v_list);
        list.setLayoutManager(new V7LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);
        list.setOnInBorderKeyEventListener(new UniformBorderKeyListener());
        list.setOnItemListener(new ItemFocusZoomListener());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        // StatFs here describes the file system holding the data directory, that is internal
        // storage, not external or USB storage.
        StatFs storage = new StatFs(Environment.getDataDirectory().getPath());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        adapter.addItem(new InfoItem("设备型号", Build.MANUFACTURER + " " + Build.MODEL, false));
        adapter.addItem(new InfoItem("安卓版本", "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")", false));
        // SUPPORTED_ABIS is in order of preference, so the first listed ABI is the primary one.
        adapter.addItem(new InfoItem("CPU架构", TextUtils.join(", ", Build.SUPPORTED_ABIS), false));
        // Both values are byte counts from the MemoryInfo filled above, formatted the same way as
        // file sizes.
        adapter.addItem(new InfoItem("运行内存", FileManagerFragment.formatSize(memory.availMem) + " 可用 / " + FileManagerFragment.formatSize(memory.totalMem), false));
        adapter.addItem(new InfoItem("内部存储", FileManagerFragment.formatSize(storage.getAvailableBytes()) + " 可用 / " + FileManagerFragment.formatSize(storage.getTotalBytes()), false));
        adapter.addItem(new InfoItem("屏幕", metrics.widthPixels + "x" + metrics.heightPixels + "  " + metrics.densityDpi + "dpi", false));
        // Six rows precede the two placeholders, so the placeholders sit at positions 6 and 7 of
        // the adapter.
        adapter.addItem(new InfoItem("公网IP", "查询中…", false));
        adapter.addItem(new InfoItem("IP归属地", "查询中…", false));
        // Each time the dialog is created a new thread is started for the lookup; the thread is
        // not kept or stopped here.
        CallbackHolder lookup = new CallbackHolder(9);
        lookup.callback = new DispatchHandler(9, adapter);
        lookup.handler = new MessageHandler(lookup, Looper.getMainLooper(), 3);
        new Thread(new TaskRunnable(9, lookup)).start();
    }
}
