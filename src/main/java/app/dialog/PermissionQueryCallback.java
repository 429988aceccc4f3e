package app.dialog;

import android.util.Log;

import app.exec.BackgroundExecutor;
import app.exec.ShellCallback;
import app.core.ShellResult;
import app.core.CommandCallback;
import app.core.CommandResult;
import app.core.Toasts;

public final class PermissionQueryCallback implements CommandCallback, ShellCallback {
    public final ChmodDialog owner;

    @Override // app.shell.CommandCallback
    public void onCommand(CommandResult commandResult) {
        // Wraps the path in single quotes and turns each ' into '\'' so the shell sees one literal
        // argument. For example, a'b becomes 'a'\''b'.
        BackgroundExecutor.command("ls -ld '" + String.valueOf(this.owner.path).replace("'", "'\\''") + "'")
                .submit(new PermissionQueryCallback(this.owner));
    }

    @Override // app.exec.ShellCallback
    public void onCommandResult(ShellResult result) {
        ChmodDialog pathInfo = this.owner;
        if (result.isSuccess()) {
            String replace = result.getOutput().toString();
            // Collapses column padding so split(" ") yields one field per column, with the mode
            // string such as "drwxr-xr-x" as field 0.
            while (replace.contains("  ")) {
                replace = replace.replace("  ", " ");
            }
            if (replace.startsWith("[")) {
                replace = replace.substring(1);
            }
            Log.e("查询权限", replace);
            String[] split = replace.split(" ");
            // An unchanged mode string means the change did not take effect.
            if (split.length < 6 || split[0].length() != 10) {
                Toasts.showError("查询权限失败！");
            } else if (!split[0].equals(pathInfo.previousMode)) {
                Toasts.showSuccess("成功修改权限！");
            } else {
                Toasts.showMessage("无法修改此{目录/文件}权限！");
            }
        } else {
            Toasts.showError("查询权限失败！");
        }
        // Closes the dialog on every outcome.
        pathInfo.dismiss();
    }

    public PermissionQueryCallback(ChmodDialog pathInfo) {
        this.owner = pathInfo;
    }
}
