/*
 * Shows one app's action menu. The constructor builds the tile labels from the app's flags, sends
 * each click to AppMenuAction, and starts a background job whose result goes to ResultCallback on
 * the main thread. The shell actions build a pm command for the package and pass it to runCommand.
 * runCommand runs it on BackgroundExecutor and reports back through ShellRunner's shared
 * resultCallback. uninstall falls back to the system uninstall screen when no privileged shell is
 * available.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import app.exec.ShellRunner;

import aycj.xyz.R;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7GridLayoutManager;

import java.util.ArrayList;

import app.core.CommandResult;
import app.exec.BackgroundExecutor;
import app.filebrowser.ActionAdapter;
import app.filebrowser.AppInfo;
import app.filebrowser.MenuItem;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The menu of one app: its version and dates on top, the actions below (handled by AppMenuAction).
 */
public final class AppDetailDialog extends BaseDialog {
    public final AppInfo item;
    public final ActionAdapter menuAdapter = new ActionAdapter();
    public final AppChangeListener listener;
    public PackageInfo packageInfo;

    public AppDetailDialog(Activity activity, Context context, AppInfo item, AppChangeListener listener) {
        super(activity, context);
        setContentView(R.layout.dialog_app_detail);
        this.item = item;
        this.listener = listener;
        ((TextView) findViewById(R.id.v_title)).setText(item.name);
        // Tile positions depend on the flags: 恢复安装 and 强制删除 are inserted after 提取 only when their
        // flag is set. For a system app that is not uninstalled, 强制删除 is at index 3 and 卸载 at 4;
        // for a plain installed app, 卸载 is at 3.
        ArrayList menu = new ArrayList();
        menu.add(new MenuItem("启动"));
        menu.add(new MenuItem(item.hidden ? "取消隐藏" : "隐藏"));
        menu.add(new MenuItem(item.fullExtractLabel ? "提取应用" : "提取"));
        if (item.uninstalled) {
            menu.add(new MenuItem("恢复安装"));
        }
        if (item.systemApp) {
            menu.add(new MenuItem("强制删除"));
        }
        menu.add(new MenuItem("卸载"));
        menu.add(new MenuItem(item.enabled ? "禁用" : "取消禁用"));
        menu.add(new MenuItem("重置"));
        menu.add(new MenuItem("缓存"));
        menu.add(new MenuItem("样式"));
        menu.add(new MenuItem("详情"));
        menu.add(new MenuItem("权限"));
        menu.add(new MenuItem("批量"));
        // 移位 is offered only when there is a page listener to receive it.
        if (listener != null) {
            menu.add(new MenuItem("移位"));
        }
        menu.add(new MenuItem("返回"));
        TvRecyclerView list = findViewById(R.id.v_list);
        list.setLayoutManager(new V7GridLayoutManager(context, 4));
        list.setAdapter(this.menuAdapter);
        this.menuAdapter.setItems(menu);
        this.menuAdapter.itemClickListener = new AppMenuAction(this, 0);
        // The source's subscribe body runs on the io scheduler and its emissions reach
        // ResultCallback on the main thread; the constructor returns without waiting for it.
        Observable.create(new AppMenuAction(this, 0)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultCallback(0, this));
    }

    public void unhide() {
        runCommand(new AppMenuAction(this, 4), "pm unhide " + this.item.packageName);
    }

    public void hideApp() {
        runCommand(new AppMenuAction(this, 4), "pm hide " + this.item.packageName);
    }

    public void uninstallForUser() {
        // --user 0 removes the package for user 0 only, while the plain uninstall below removes it
        // for all users.
        runCommand(new AppMenuAction(this, 1), "pm uninstall --user 0 " + this.item.packageName);
    }

    public void uninstall() {
        if (ShellRunner.hasPrivilegedShell()) {
            runCommand(new AppMenuAction(this, 1), "pm uninstall " + this.item.packageName);
        } else {
            // Without a privileged shell the menu closes and the system uninstall screen opens for
            // the package, where the user must confirm; no result comes back to this dialog.
            dismiss();
            this.ownerActivity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", this.item.packageName, null)));
        }
    }

    /**
     * Runs the command through the runner; its answer comes back to the callback (what 100/101).
     */
    public static void runCommand(Object callback, final String command) {
        final ShellRunner runner = ShellRunner.instance;
        // The callback is stored on the shared runner before the job is queued, so it is in place
        // when sendResult runs on the worker; a later call replaces it.
        runner.resultCallback = callback;
        BackgroundExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                CommandResult result = ShellRunner.run(command);
                // Exit code 0 is sent as 100 and any other code as 101, each with the command's
                // output.
                runner.sendResult(result.exitCode == 0 ? 100 : 101, result.output());
            }
        });
    }
}
