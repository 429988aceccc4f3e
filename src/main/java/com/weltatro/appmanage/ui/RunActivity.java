/*
 * Shows memory and swap figures read from /proc/meminfo, above a process list and a two-button
 * action column. initView builds both vertical lists, focuses the actions and then calls
 * loadMemoryInfo. That method fills memoryText on the calling thread and, only when a privileged
 * shell is available, gives the ShellRunner a RunActionListener callback and queues a JobRunnable
 * on the background executor. processPattern and packageName are public state for those callbacks.
 */
package com.weltatro.appmanage.ui;

import android.util.Log;
import android.widget.TextView;

import app.exec.ShellRunner;

import aycj.xyz.R;

import app.exec.BackgroundExecutor;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import app.filebrowser.ActionAdapter;
import app.filebrowser.MenuItem;

import app.base.BaseActivity;

import java.util.regex.Pattern;

import app.dialog.LoadingDialog;

import app.ui.ItemFocusZoomListener;
import app.ui.RightExitBorderListener;
import app.ui.RunActionListener;
import app.ui.RunBorderListener;
import app.dispatch.JobRunnable;


public class RunActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;
    public TextView memoryText;
    /**
     * The groups capture the leading digits, the text between the first colon and "(pid", and the
     * digits right after "pid": "1234K: com.app (pid567" gives "1234", " com.app " and "567".
     */
    public final Pattern processPattern = Pattern.compile("([0-9]{1,}).*?:(.*?)\\(pid([0-9]{1,})");
    public String packageName = "";
    public long startTime = 0;
    public TvRecyclerView processList;
    public TvRecyclerView actionList;
    public ActionAdapter processAdapter;
    public ActionAdapter actionAdapter;

    public LoadingDialog loadingDialog;
    public boolean timedOut = false;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_run;
    }

    @Override
    public final void initView() {
        System.gc();
        // startTime is recorded so that loadMemoryInfo can compare the elapsed time against 8000
        // ms.
        this.startTime = System.currentTimeMillis();
        this.packageName = this.activity.getPackageName();
        this.loadingDialog = new LoadingDialog(this.activity, this.activity);
        this.processAdapter = new ActionAdapter();
        this.processList = (TvRecyclerView) findViewById(R.id.v_list_app);
        this.processList.setLayoutManager(new V7LinearLayoutManager(this.activity, 1, false));
        this.processList.setAdapter(this.processAdapter);
        this.processAdapter.itemClickListener = new RunActionListener(this, 0);
        this.processList.setOnItemListener(new ItemFocusZoomListener());
        this.processList.setOnInBorderKeyEventListener(new RightExitBorderListener());
        this.memoryText = (TextView) findViewById(R.id.v_text);
        this.actionAdapter = new ActionAdapter();
        this.actionList = (TvRecyclerView) findViewById(R.id.v_list_gn);
        this.actionList.setLayoutManager(new V7LinearLayoutManager(this.activity, 1, false));
        this.actionList.setAdapter(this.actionAdapter);
        this.actionAdapter.addItem(new MenuItem("返回", true));
        this.actionAdapter.addItem(new MenuItem("刷新", false));
        this.actionAdapter.itemClickListener = new RunActionListener(this, 2);
        this.actionList.setOnItemListener(new ItemFocusZoomListener());
        this.actionList.setOnInBorderKeyEventListener(new RunBorderListener());
        this.actionList.setSelection(0);
        this.actionList.requestFocus();
        loadMemoryInfo();
    }

    public final void loadMemoryInfo() {
        this.loadingDialog.showWithTitle("获取中");
        String memTotal, memAvail, swapTotal, swapFree;
        memTotal = memAvail = swapTotal = swapFree = null;
        // The call from initView runs almost at once, so timedOut is set only by a later call made
        // more than 8 s after setup, and no shown code clears it again.
        if (System.currentTimeMillis() - this.startTime > 8000) this.timedOut = true;
        try {
            // values in /proc/meminfo are given in kB
            for (Object s : BackgroundExecutor.exec("cat /proc/meminfo").exec().getOutput()) {
                // Trimming first stops trailing spaces from moving lastIndexOf: "MemTotal:
                // 2048000 kB" yields "2048000", the text between the colon and the last space.
                String line = ((String) s).trim();
                Log.e("输出", line);
                // The else-if chain stores at most one value per line, and a later matching line
                // overwrites an earlier one.
                if (line.contains("MemTotal")) memTotal = line.substring(line.indexOf(":") + 1, line.lastIndexOf(" ")).trim();
                else if (line.contains("MemAvailable")) memAvail = line.substring(line.indexOf(":") + 1, line.lastIndexOf(" ")).trim();
                else if (line.contains("SwapTotal")) swapTotal = line.substring(line.indexOf(":") + 1, line.lastIndexOf(" ")).trim();
                else if (line.contains("SwapFree")) swapFree = line.substring(line.indexOf(":") + 1, line.lastIndexOf(" ")).trim();
            }
            // Used memory is total minus available: with MemTotal 2048000 and MemAvailable
            // 1048576, this shows 1.95G total, 976.00M used and 1.00G free.
            String mem = "系统内存：" + formatSize(Double.parseDouble(memTotal)) + "   已使用：" +
                    formatSize(Double.parseDouble(memTotal) - Double.parseDouble(memAvail)) + "   剩余：" + formatSize(Double.parseDouble(memAvail));
            mem += "\n虚拟内存：" + formatSize(Double.parseDouble(swapTotal)) + "   已使用：" +
                    formatSize(Double.parseDouble(swapTotal) - Double.parseDouble(swapFree)) + "   剩余：" + formatSize(Double.parseDouble(swapFree));
            this.memoryText.setText(mem);
        } catch (Exception e) {
            Log.e("输出", e.getMessage());
        }

        ShellRunner runner = ShellRunner.instance;
        // Without a privileged shell, only the memory line is filled and no process job is queued.
        if (!ShellRunner.hasPrivilegedShell()) return;
        runner.commandCallback = new RunActionListener(this, 1);
        // The job runs off the UI thread, and its output comes back through the commandCallback
        // set just above.
        BackgroundExecutor.executor.execute(new JobRunnable(18, runner));
    }

    public static String formatSize(double value) {
        // The input is in kB: 512 gives "512.00k", 2048 gives "2.00M" and 3145728 gives "3.00G".
        // String.format uses the default locale, so the decimal separator can differ.
        if (value < 1024) return String.format("%.2f", value) + "k";
        else if (value < 1024 * 1024) return String.format("%.2f", value / 1024) + "M";
        else return String.format("%.2f", value / (1024 * 1024)) + "G";
    }

}
