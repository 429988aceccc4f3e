/*
 * Handles ShellActivity's command buttons by title, reading the trimmed command text on each
 * click, and also serves as the AdbCallback for a connection started on demand. An adb command
 * issued without a connection is parked in pending, and the connection is started with this
 * listener. onAdbResult then runs the current input text or shows the error message.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.core.AdbCallback;
import app.core.AppState;
import app.core.AdbResult;
import app.core.PushTarget;
import app.core.RootChecker;
import app.filebrowser.MenuItem;
import app.transfer.TransferServer;

import com.weltatro.appmanage.ui.ShellActivity;

public final class ShellCommandListener implements ItemClickListener, AdbCallback {
    public final ShellActivity activity;
    /**
     * -1 means no adb command is waiting. Any other value is the clicked position to pass to
     * runRemote.
     */
    public int pending = -1;

    public ShellCommandListener(ShellActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ItemAdapter adapter, View view, int position) {
        ShellActivity activity = this.activity;
        String title = ((MenuItem) adapter.items.get(position)).title;
        String cmd = activity.commandInput.getText().toString().trim();
        if (title.equals("Linux命令")) {
            if (!cmd.isEmpty()) activity.runLocal(position, cmd);
        } else if (title.equals("adb命令")) {
            if (cmd.isEmpty()) return;
            if (RootChecker.shell.isConnected()) {
                activity.runRemote(position, cmd);
            } else {
                this.pending = position;
                // The app's files directory path is handed to the shell before start is called.
                RootChecker.shell.keyPathOrDeleteTree = activity.getFilesDir().getPath();
                RootChecker.shell.start(this);
            }
        } else if (title.equals("推送")) {
            if (cmd.isEmpty()) return;
            // The same command is sent to every configured push target; with no targets, nothing
            // is sent.
            for (Object target : AppState.config.pushTargets) {
                TransferServer.pushCommand(((PushTarget) target).address, cmd);
            }
        } else if (title.equals("扫码输入")) {
            TransferServer.showQrCode(activity, activity.qrCode, activity.outputView);
        } else if (title.equals("粘贴")) {
            ClipData clip = ((ClipboardManager) activity.getSystemService("clipboard")).getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) activity.commandInput.setText(clip.getItemAt(0).getText());
        } else if (title.equals("清空")) {
            activity.commandInput.setText("");
            activity.outputView.setText("");
        } else if (title.equals("返回")) {
            activity.finish();
        }
    }

    @Override
    public void onAdbResult(AdbResult result) {
        if (result.code == 0 && this.pending >= 0) {
            // The input is read again here, so text edited while connecting is what runs.
            this.activity.runRemote(this.pending, this.activity.commandInput.getText().toString().trim());
        } else {
            this.activity.outputView.setText(result.message);
        }
        // Reset on both paths so a later result does not replay an old command.
        this.pending = -1;
    }
}
