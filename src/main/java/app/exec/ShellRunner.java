/*
 * Runs shell commands by the strongest route available and normalises the output into
 * CommandResult. It tries su when the device has root, then an ADB shell if one is connected, then
 * plain sh. Instances built with a fragment also serve as the completion observer of a file
 * search, and onComplete shows the hits. The static instance posts async results to its
 * main-looper handler: 777 for commands, 100 and 101 for deletes. Before each run it stores the
 * caller's callback in a field, so a newer call replaces the older callback of the same kind.
 */
package app.exec;

import android.os.Looper;

import aycj.xyz.R;

import app.base.BaseObserver;
import app.core.ActionHelper;
import app.core.AdbResult;
import app.core.CommandResult;
import app.core.InstallResult;
import app.core.RootChecker;
import app.core.ShellResult;
import app.filebrowser.FileItem;
import app.handler.MessageHandler;
import app.ui.FileManagerFragment;

import java.io.File;
import java.util.ArrayList;
import app.core.Toasts;

public final class ShellRunner extends BaseObserver {
    public static final ShellRunner instance = new ShellRunner();
    public Object resultCallback;
    public Object installCallback;
    public Object commandCallback;
    /**
     * Bound to the main looper, so results sent from pool threads are handled on the UI thread.
     */
    public final MessageHandler handler = new MessageHandler(this, Looper.getMainLooper(), 17);
    public FileManagerFragment fragment;
    public String query;
    public ArrayList<String> matchedPaths;
    public ArrayList resultItems;

    public ShellRunner() {
    }

    /**
     * Search-observer form: onComplete reads matchedPaths, appends FileItems to resultItems and
     * shows them in the fragment.
     */
    public ShellRunner(FileManagerFragment fragment, String query, ArrayList<String> matchedPaths, ArrayList resultItems) {
        this.fragment = fragment;
        this.query = query;
        this.matchedPaths = matchedPaths;
        this.resultItems = resultItems;
    }

    @Override
    public void onComplete() {
        // the search is done: its hits are shown under a 搜索结果 crumb and kept for going back to it
        for (String path : this.matchedPaths) {
            // Each FileItem is built from a File, so type, size and modification time are read
            // from disk at this point.
            this.resultItems.add(new FileItem(new File(path)));
        }
        ArrayList crumbs = new ArrayList();
        // A single directory-flagged crumb with an empty path replaces the whole breadcrumb trail.
        crumbs.add(new FileItem("搜索结果：" + this.query, "", true));
        this.fragment.pathAdapter.setItems(crumbs);
        this.fragment.fileAdapter.setItems(this.resultItems);
        this.fragment.searchResults = this.resultItems;
        this.fragment.loadingDialog.closeDialog();
        // An empty result still swaps in the empty lists before the no-file hint appears.
        if (this.resultItems.isEmpty()) {
            this.fragment.setHintView(R.drawable.tp_nofile, "无文件", true);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Closes the loading dialog first so a failed search does not leave it open; the toast
        // text may read "null".
        this.fragment.loadingDialog.closeDialog();
        Toasts.showError(String.valueOf(e.getMessage()));
    }

    /**
     * True when commands can run with elevated rights, through root or a connected ADB shell.
     */
    public static boolean hasPrivilegedShell() {
        return ActionHelper.deviceEnv.hasRoot() || RootChecker.instance.isAdbConnected();
    }

    /**
     * Unlike run, never falls back to sh: without root it always goes through ADB, connected or
     * not.
     */
    public static CommandResult runPrivileged(String cmd) {
        return ActionHelper.deviceEnv.hasRoot() ? local("su", cmd) : adb(cmd);
    }

    /**
     * Preference order is su, then ADB, then unprivileged sh, so the same command may succeed or
     * fail depending on device state.
     */
    public static CommandResult run(String cmd) {
        if (ActionHelper.deviceEnv.hasRoot()) {
            return local("su", cmd);
        }
        return RootChecker.instance.isAdbConnected() ? adb(cmd) : local("sh", cmd);
    }

    /**
     * Blocks the calling thread while the command runs, then copies the exit code and output
     * lines.
     */
    private static CommandResult local(String shell, String cmd) {
        ShellResult shellResult = new ShellJob(shell, cmd).exec();
        CommandResult result = new CommandResult();
        result.exitCode = shellResult.code;
        result.lines = shellResult.getOutput();
        return result;
    }

    private static CommandResult adb(String cmd) {
        AdbResult adbResult = RootChecker.shell.run(cmd);
        CommandResult result = new CommandResult();
        result.exitCode = adbResult.code;
        // the last line is the device's prompt
        int end = adbResult.code == 404 || adbResult.code == -1 ? adbResult.lines.size() : adbResult.lines.size() - 1;
        for (int i = 0; i < end; i++) {
            // Strips carriage returns from each line; a null entry becomes the text "null".
            result.lines.add(String.valueOf(adbResult.lines.get(i)).replace("\r", ""));
        }
        return result;
    }

    public static void deletePath(String path) {
        // Each single quote is closed, escaped and reopened as '\'' so a path containing quotes
        // stays one shell argument; the exit code is ignored.
        run("rm -rf '" + path.replace("'", "'\\''") + "'");
    }

    public static void forceStop(String packageName) {
        run("am force-stop " + packageName);
    }

    public static InstallResult install(String apkPath) {
        // -r replaces an existing install. Success is judged by "Success" in the output, not by
        // the exit code.
        CommandResult commandResult = run("pm install -r '" + apkPath.replace("'", "'\\''") + "'");
        InstallResult result = new InstallResult();
        result.code = commandResult.exitCode;
        result.success = commandResult.output().contains("Success");
        result.message = result.success ? "安装成功" : "安装失败：" + commandResult.output();
        return result;
    }

    /**
     * Stores the callback, then runs the command on the pool; the CommandResult reaches the
     * handler as message 777.
     */
    public void runAsync(String cmd, Object callback) {
        this.commandCallback = callback;
        BackgroundExecutor.executor.execute(() -> sendResult(777, run(cmd)));
    }

    public void deleteAsync(String path, Object callback) {
        this.resultCallback = callback;
        BackgroundExecutor.executor.execute(() -> {
            CommandResult result = run("rm -rf '" + path.replace("'", "'\\''") + "'");
            // Exit code 0 sends 100 with a success text; any other code sends 101 with the command
            // output appended.
            sendResult(result.exitCode == 0 ? 100 : 101, result.exitCode == 0 ? "删除成功" : "删除失败：" + result.output());
        });
    }

    /**
     * Callable from pool threads: the message is queued to the main-looper handler and handled
     * there.
     */
    public void sendResult(int what, Object obj) {
        this.handler.sendMessage(this.handler.obtainMessage(what, obj));
    }
}
