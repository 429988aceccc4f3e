/*
 * Handles clicks for an app-management screen in one of two roles chosen by mode. With mode 0 it
 * flips the selection flag of the clicked entry in activity.appAdapter. With any other mode it
 * reads the clicked entry's title from activity.functionAdapter and acts on the current selection.
 * Titles are matched by substring, so the order of the checks decides which action wins when a
 * title contains more than one keyword. Selected apps are wrapped as AppTaskItem objects and
 * passed to BatchAppDialog, which gets a new listener with mode 2; that mode falls into the
 * default branch like any nonzero mode.
 */
package app.ui;

import android.view.View;

import app.exec.ShellRunner;

import com.hjq.toast.Toaster;
import com.weltatro.appmanage.ui.AppActivity;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.core.ActionHelper;
import app.core.AppState;
import app.dialog.BatchAppDialog;
import app.filebrowser.AppInfo;
import app.filebrowser.MenuItem;
import app.filebrowser.AppTaskItem;
import app.util.ListUtils;

import java.util.ArrayList;

public final class ActionMenuListener implements ItemClickListener {
    public final int mode;
    public final AppActivity activity;

    public ActionMenuListener(AppActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // ItemClickListener
    public final void onItemClick(ItemAdapter adapter, View view, int position) {
        int index;
        switch (this.mode) {
            case 0:
                ((AppInfo) ListUtils.getItem(position, activity.appAdapter.items)).selected = !((AppInfo) ListUtils.getItem(position, activity.appAdapter.items)).selected;
                // The line above reads the entry and writes back its negation. The adapter's list
                // is the one the activity shows, so refreshItem is needed for the row to redraw
                // with the new flag.
                activity.appAdapter.refreshItem(position);
                return;
            default:
                ActionHelper.clickEffect(666, view);
                String title = ((MenuItem) ListUtils.getItem(position, activity.functionAdapter.items)).title;
                if (title.contains("返回")) {
                    activity.finish();
                } else if (title.contains("全选") || title.contains("不选")) {
                    // 全选 and 不选 share this loop. Each flag is set to whether the title contains
                    // 全选, so a title with only 不选 clears every row.
                    for (index = 0; index < activity.appAdapter.getItemCount(); index++) {
                        ((AppInfo) ListUtils.getItem(index, activity.appAdapter.items)).selected = title.contains("全选");
                        activity.appAdapter.refreshItem(index);
                    }
                } else {
                    // Each task gets the status text 待 followed by the title, so a title X gives
                    // 待X. Rows are added in adapter order.
                    ArrayList tasks = new ArrayList();
                    for (index = 0; index < activity.appAdapter.getItemCount(); index++) {
                        if (((AppInfo) ListUtils.getItem(index, activity.appAdapter.items)).selected) {
                            tasks.add(new AppTaskItem((AppInfo) ListUtils.getItem(index, activity.appAdapter.items), "待" + title));
                        }
                    }
                    // An empty selection stops here, before the storage and privilege checks
                    // below.
                    if (tasks.size() == 0) {
                        Toaster.show("请选择你要操作的应用！");
                    } else if (title.contains("提取") && ActionHelper.deviceEnv.getStoragePath().isEmpty() && AppState.config.usbPaths.isEmpty()) {
                        Toaster.showLong("未找到可用的存储设备(sd卡、U盘)");
                    } else if (title.contains("重置") || title.contains("缓存")) {
                        // These titles need ShellRunner.hasPrivilegedShell() to be true, otherwise only a toast is shown.
                        // Past that check, both branches open the same dialog.
                        if (!ShellRunner.hasPrivilegedShell()) {
                            Toaster.show("需要 root 或 adb 方可使用此功能");
                            return;
                        }
                        new BatchAppDialog(activity, activity.context, tasks, title, new ActionMenuListener(activity, 2)).show();
                    } else {
                        new BatchAppDialog(activity, activity.context, tasks, title, new ActionMenuListener(activity, 2)).show();
                    }
                }
                return;
        }
    }
}
