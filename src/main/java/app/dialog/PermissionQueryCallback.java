/*
 * Checks whether a chmod done by a ChmodDialog took effect. onCommand runs after the change and
 * queues "ls -ld" on the path, with a new instance of this class as the ShellCallback.
 * onCommandResult splits the listing into columns and compares the 10-character mode string with
 * the owner's previousMode. It then toasts the outcome and dismisses the owner in every case.
 */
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

    @Override // CommandCallback
    public void onCommand(CommandResult commandResult) {
        // The path goes in single quotes, and each embedded quote becomes '\'', so it's is passed
        // as 'it'\''s'.
        BackgroundExecutor.command("ls -ld '" + String.valueOf(this.owner.path).replace("'", "'\\''") + "'")
                .submit(new PermissionQueryCallback(this.owner));
    }

    @Override // ShellCallback
    public void onCommandResult(ShellResult result) {
        if (result.isSuccess()) {
            String listing = result.getOutput().toString();
            // Runs of spaces are collapsed so that split gives one column per field.
            while (listing.contains("  ")) {
                listing = listing.replace("  ", " ");
            }
            // A leading '[' is removed so the first column is the bare mode string.
            if (listing.startsWith("[")) {
                listing = listing.substring(1);
            }
            Log.e("查询权限", listing);
            String[] columns = listing.split(" ");
            // An unchanged mode string means the change did not take effect.
            if (columns.length < 6 || columns[0].length() != 10) {
                Toasts.showError("查询权限失败！");
            } else if (!columns[0].equals(owner.previousMode)) {
                Toasts.showSuccess("成功修改权限！");
            } else {
                Toasts.showMessage("无法修改此{目录/文件}权限！");
            }
        } else {
            Toasts.showError("查询权限失败！");
        }
        owner.dismiss();
    }

    public PermissionQueryCallback(ChmodDialog owner) {
        this.owner = owner;
    }
}
