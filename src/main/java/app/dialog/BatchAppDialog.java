/*
 * Runs a single batch action over a list of AppTaskItem rows and reports progress. The constructor
 * shows the title and app count and wires confirm to DialogClickListener and cancel to
 * ButtonClickListener. runAll walks the list in order. For each app it posts a working text and
 * then the outcome, each as a ResultInfo message, to a main-looper MessageHandler. When all apps
 * are done it sends message 0.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.exec.ShellRunner;

import aycj.xyz.R;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;
import com.weltatro.appmanage.ui.AppActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.adapter.ItemClickListener;
import app.core.ActionHelper;
import app.core.AppState;
import app.core.CommandResult;
import app.filebrowser.AppInfo;
import app.filebrowser.AppTaskAdapter;
import app.filebrowser.DialogClickListener;
import app.filebrowser.AppTaskItem;
import app.handler.MessageHandler;
import app.dispatch.ButtonClickListener;

/**
 * The batch dialog of AppActivity: runs one action (卸载, 提取, 缓存 or 重置) on each listed app in
 * turn, showing each row's state as it goes.
 */
public final class BatchAppDialog extends BaseDialog {
    /**
     * Holds AppTaskItem entries; runAll casts each one, so any other type fails with
     * ClassCastException.
     */
    public final ArrayList items;
    public final String action;
    public final ItemClickListener listener;
    public final AppTaskAdapter adapter = new AppTaskAdapter();
    public final TextView statusText;
    /**
     * Every progress message carries this what value, while the completion message uses 0.
     */
    public final int expectedWhat = 1;
    public final MessageHandler handler = new MessageHandler(this, Looper.getMainLooper(), 7);

    public BatchAppDialog(AppActivity activity, Context context, ArrayList items, String action, ItemClickListener listener) {
        super(activity, context);
        setContentView(R.layout.dialog_arch);
        this.items = items;
        this.action = action;
        this.listener = listener;
        ((TextView) findViewById(R.id.v_title)).setText("批量" + action);
        this.statusText = findViewById(R.id.v_text);
        this.statusText.setText("共" + items.size() + "个应用");
        TvRecyclerView list = findViewById(R.id.v_list);
        list.setLayoutManager(new V7LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        list.setAdapter(this.adapter);
        this.adapter.setItems(items);
        findViewById(R.id.v_btn_confirm).setOnClickListener(new DialogClickListener(this, 3, findViewById(R.id.v_lay_btn)));
        findViewById(R.id.v_btn_cancel).setOnClickListener(new ButtonClickListener(2, this));
    }

    /**
     * Runs on a worker thread: each row goes to "<action>中" and then to its result.
     */
    public void runAll() {
        for (int i = 0; i < this.items.size(); i++) {
            AppInfo app = ((AppTaskItem) this.items.get(i)).app;
            post(i, this.action + "中");
            String result;
            // The action is matched by substring in this order, so any text without 卸载, 提取 or 缓存
            // falls through to a full pm clear.
            if (this.action.contains("卸载")) {
                if (ShellRunner.hasPrivilegedShell()) {
                    result = answer(ShellRunner.run("pm uninstall " + app.packageName), "卸载成功");
                } else {
                    // Without a privileged shell the system uninstall screen is opened and the row
                    // is marked for manual confirmation at once; the loop does not wait for the
                    // user.
                    this.ownerActivity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", app.packageName, null)));
                    result = "请手动确认";
                }
            } else if (this.action.contains("提取")) {
                result = extract(app);
            } else if (this.action.contains("缓存")) {
                result = answer(ShellRunner.run("pm clear --cache-only " + app.packageName), "缓存已清理");
            } else {
                result = answer(ShellRunner.run("pm clear " + app.packageName), "数据已清理");
            }
            post(i, result);
        }
        // Message 0 follows the last row's result and is sent even when the list is empty.
        this.handler.sendEmptyMessage(0);
    }

    private String answer(CommandResult result, String success) {
        // Exit code 0 gives the success text; any other code puts the command output after 失败：.
        return result.exitCode == 0 ? success : "失败：" + result.output();
    }

    private String extract(AppInfo app) {
        String dir = ActionHelper.deviceEnv.getStoragePath();
        // An empty storage path falls back to the first writable entry of usbPaths; if none is
        // writable, dir stays empty and the folder becomes "/Download".
        if (dir.isEmpty()) {
            for (String path : AppState.config.usbPaths) {
                if (new File(path).canWrite()) {
                    dir = path;
                    break;
                }
            }
        }
        File folder = new File(dir + "/Download");
        folder.mkdirs();
        try {
            String version = this.context.getPackageManager().getPackageInfo(app.packageName, 0).versionName;
            // The file is named from the app label and versionName. For example, Player at version
            // 2.1 with storage /storage/emulated/0 gives
            // /storage/emulated/0/Download/Player_2.1.apk.
            File output = new File(folder, app.name + "_" + version + ".apk");
            InputStream in = new FileInputStream(app.apkPath);
            OutputStream out = new FileOutputStream(output);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return "已提取到" + output.getPath();
        } catch (Exception e) {
            return "提取失败：" + e.getMessage();
        }
    }

    private void post(int index, String name) {
        // Message.obtain takes a pooled message; index is the row's position in items.
        Message message = Message.obtain();
        message.what = this.expectedWhat;
        message.obj = new ResultInfo(index, name);
        this.handler.sendMessage(message);
    }
}
