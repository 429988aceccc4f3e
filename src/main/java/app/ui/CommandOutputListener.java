package app.ui;

import app.core.AdbCallback;
import app.core.AdbResult;
import app.filebrowser.MenuItem;

import com.weltatro.appmanage.ui.ShellActivity;

public final class CommandOutputListener implements AdbCallback {
    public final int index;
    public final ShellActivity activity;

    public CommandOutputListener(int index, ShellActivity activity) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onAdbResult(AdbResult result) {
        this.activity.commandAdapter.setItem(this.index, new MenuItem(this.index == 0 ? "Linux命令" : "adb命令"));
        this.activity.outputView.setText(String.join("\n", result.lines));
    }
}
