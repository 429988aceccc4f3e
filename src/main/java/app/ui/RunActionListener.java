/*
 * Serves RunActivity's process list in two roles. As an item listener, kind 0 rows force-stop a
 * process off the UI thread and then reload the list, and other kinds handle the back and refresh
 * rows by title. As a command callback, it parses each output line into a process row and replaces
 * the adapter's items.
 */
package app.ui;

import android.view.View;

import app.exec.ShellRunner;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.core.CommandCallback;
import app.core.CommandResult;
import app.exec.BackgroundExecutor;
import app.filebrowser.MenuItem;

import com.weltatro.appmanage.ui.RunActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;

public final class RunActionListener implements ItemClickListener, CommandCallback {
    public final RunActivity activity;
    public final int kind;

    public RunActionListener(RunActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onItemClick(ItemAdapter adapter, View view, int position) {
        RunActivity activity = this.activity;
        MenuItem item = (MenuItem) adapter.items.get(position);
        if (this.kind == 0) {
            // a process row: stop its app, then list again
            BackgroundExecutor.executor.execute(() -> {
                ShellRunner.forceStop(item.extra);
                // The reload is posted back to the UI thread and runs only after forceStop has
                // returned.
                activity.runOnUiThread(activity::loadMemoryInfo);
            });
        } else if (item.title.equals("返回")) {
            activity.finish();
        } else if (item.title.equals("刷新")) {
            activity.loadMemoryInfo();
        }
    }

    @Override
    public void onCommand(CommandResult result) {
        RunActivity activity = this.activity;
        ArrayList rows = new ArrayList();
        for (String line : result.lines) {
            // Spaces and commas are stripped first, so processPattern is applied to the compacted
            // text. Group 1 is a size parsed as a double, group 2 the process name and group 3 the
            // pid.
            Matcher matcher = activity.processPattern.matcher(line.replace(" ", "").replace(",", ""));
            if (matcher.find()) {
                String name = matcher.group(2);
                // The app's own process is left out of the list.
                if (name.equals(activity.packageName)) continue;
                rows.add(new MenuItem(name + "   " + RunActivity.formatSize(Double.parseDouble(matcher.group(1))) + "   pid:" + matcher.group(3), matcher.group(3), name));
            }
        }
        // Lines that do not match are dropped. The rows replace the adapter's items, and only then
        // does the loading dialog close.
        activity.processAdapter.setItems(rows);
        activity.loadingDialog.closeDialog();
    }
}
