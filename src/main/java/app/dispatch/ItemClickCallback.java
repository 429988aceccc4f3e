/*
 * Implements four callback interfaces, with kind choosing the branch. subscribe runs shell paste
 * (19) and delete (20) jobs and emits each FileItem that failed. onResult finishes new files and
 * folders (14) and forced app removal (3, 4), and onPasswordResult handles the start lock (25).
 * onItemClick handles picks for new items, transfer targets, home tabs, the default launcher, app
 * details and boot receivers. A kind with no case in the called method does nothing.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import app.exec.ShellRunner;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.base.BaseFragment;
import app.core.ActionHelper;
import app.core.CommandResult;
import app.core.PushTarget;
import app.core.RunnerCallback;
import app.core.Toasts;
import app.dialog.AppActionCallback;
import app.dialog.AppDetailDialog;
import app.dialog.IpListDialog;
import app.dialog.ListDialog;
import app.dialog.NewItemDialog;
import app.dialog.PasswordCallback;
import app.dialog.FileNameDialog;
import app.exec.BackgroundExecutor;
import app.filebrowser.AppInfo;
import app.filebrowser.AppResolveAdapter;
import app.filebrowser.FileItem;
import app.filebrowser.HomeAppItem;
import app.handler.BackgroundTask;
import app.handler.MessageHandler;
import app.model.PasteRequest;
import app.ui.FileManagerFragment;
import app.util.ListUtils;
import com.weltatro.appmanage.ui.AppStorageActivity;
import com.weltatro.appmanage.ui.HomeActivity;
import com.weltatro.appmanage.ui.StartActivity;

import java.io.File;
import java.util.ArrayList;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class ItemClickCallback implements ObservableOnSubscribe<Object>, RunnerCallback, ItemClickListener, PasswordCallback {
    public final int kind;
    public final Object target;

    public ItemClickCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) {
        switch (this.kind) {
            case 19: {
                // paste without direct access: each item copied (moved when cut) through the shell
                PasteRequest list = (PasteRequest) this.target;
                for (FileItem item : list.items) {
                    // cut picks mv -f over cp -rf, and every item goes to the same targetPath: for
                    // example, /sd/a.txt with target /sd/dir runs cp -rf '/sd/a.txt' '/sd/dir'.
                    CommandResult result = ShellRunner.run((list.cut ? "mv -f '" : "cp -rf '") + item.path + "' '" + list.targetPath + "'");
                    // Only a nonzero exit is reported. The item gets the command output as
                    // errorReason and is emitted, and the loop goes on with the remaining items.
                    if (result.exitCode != 0) {
                        item.errorReason = result.output();
                        emitter.onNext(item);
                    }
                }
                // Completion comes after every item has been tried, whether or not some failed.
                emitter.onComplete();
                break;
            }
            case 20: {
                // the multi-select delete: what could not be removed is reported
                for (FileItem item : (ArrayList<FileItem>) this.target) {
                    // A single quote in the path is closed, escaped and reopened so the path stays
                    // one shell word: it's becomes 'it'\''s'.
                    CommandResult result = ShellRunner.run("rm -rf '" + item.path.replace("'", "'\\''") + "'");
                    // Failure is judged by the path still existing, not by the exit code, so only
                    // items left on disk are emitted.
                    if (new File(item.path).exists()) {
                        // Empty output gets the fixed 删除失败 text, so errorReason is never blank.
                        item.errorReason = result.output().isEmpty() ? "删除失败" : result.output();
                        emitter.onNext(item);
                    }
                }
                emitter.onComplete();
                break;
            }
        }
    }

    @Override
    public void onResult(String message, boolean success) {
        switch (this.kind) {
            case 14: {
                // a new file or folder made for FileNameDialog (modes 0/1): the folder is reloaded
                FileNameDialog dialog = (FileNameDialog) this.target;
                if (success) {
                    dialog.dismiss();
                    // The new entry is built from the parent folder and the trimmed field text,
                    // then passed to the dialog's listener.
                    dialog.listener.updateItem(new FileItem(new File(dialog.file.path, dialog.editText.getText().toString().trim())));
                } else {
                    // On failure the dialog stays open with the typed name, and only the message
                    // is shown.
                    Toasts.showMessage(message);
                }
                break;
            }
            case 3:
            case 4: {
                // root removal of a system app's apk (强制删除, or 强删 after a failed uninstall)
                AppDetailDialog owner = ((AppActionCallback) this.target).owner;
                if (success) {
                    // Follow-up work for the removed app, BackgroundTask kind 5, is queued on the
                    // shared executor before the dialog closes.
                    BackgroundExecutor.executor.execute(new BackgroundTask(ShellRunner.instance, owner.item, owner.context, 5));
                    Toasts.showSuccess("已强制删除，重启设备后彻底消失", false);
                    // The listener is optional; removal is reported only when one is set.
                    if (owner.listener != null) {
                        owner.listener.onRemoved(true);
                    }
                    owner.dismiss();
                } else {
                    Toasts.showError(message, false);
                }
                break;
            }
        }
    }

    @Override
    public void onPasswordResult(boolean ok) {
        // target is a MessageHandler whose own target is the Activity to finish; with ok true
        // nothing happens.
        switch (this.kind) {
            case 25: {
                // the start lock: without the right password the app closes
                if (!ok) {
                    ((Activity) ((MessageHandler) this.target).target).finish();
                }
                break;
            }
        }
    }

    @Override
    public void onItemClick(ItemAdapter adapter, View view, int position) {
        switch (this.kind) {
            case 11: {
                // 新建: 0 a file, 1 a folder, named in the current folder
                NewItemDialog dialog = (NewItemDialog) this.target;
                dialog.dismiss();
                FileManagerFragment fragment = dialog.callback.fragment;
                // The last entry of the path bar is the open folder, fetched by index itemCount -
                // 1.
                FileItem dir = (FileItem) ListUtils.getItem(fragment.pathAdapter.getItemCount() - 1, fragment.pathAdapter.items);
                // The clicked position is passed as the FileNameDialog mode, so row 0 makes a file
                // and row 1 a folder.
                new FileNameDialog(dialog.ownerActivity, dialog.context, dir, position, dialog.callback).show();
                break;
            }
            case 9: {
                // a device picked in the transfer list: its address goes back to the file manager
                IpListDialog dialog = (IpListDialog) this.target;
                String address = ((PushTarget) adapter.items.get(position)).address;
                // The list closes before the picked address is passed to the callback.
                dialog.dismiss();
                dialog.callback.onInputEntered(address);
                break;
            }
            case 24: {
                // a tab of the home menu clicked: its page is shown and takes the focus
                HomeActivity home = (HomeActivity) this.target;
                // Clicking the tab already shown skips the page switch and onShow, but focus still
                // moves to the pager below.
                if (position != home.menuAdapter.getSelectedPosition()) {
                    home.menuAdapter.setSelectedPosition(position);
                    home.viewPager.setCurrentItem(position, false, false);
                    ((BaseFragment) home.pagerAdapter.fragments.get(position)).onShow();
                }
                home.viewPager.requestFocus();
                break;
            }
            case 10: {
                // a home app picked in the "设置默认桌面" list: made the default through the runner
                ListDialog dialog = (ListDialog) this.target;
                ActivityInfo home = ((HomeAppItem) adapter.items.get(position)).info.activityInfo;
                // With a privileged shell, the launcher is set by command; otherwise the system
                // launcher settings open for the user to choose.
                if (ShellRunner.hasPrivilegedShell()) {
                    // The component is written as package/class taken from the picked home
                    // activity.
                    ShellRunner.instance.runAsync("cmd package set-home-activity " + home.packageName + "/" + home.name, null);
                } else {
                    ActionHelper.openLauncherSettings(dialog.context);
                }
                dialog.dismiss();
                break;
            }
            case 21: {
                // an app row of the storage analysis: its system details page
                AppStorageActivity activity = (AppStorageActivity) this.target;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Uri.fromParts gives package:pkg, naming the app whose details page opens.
                intent.setData(Uri.fromParts("package", ((AppInfo) adapter.items.get(position)).packageName, null));
                ActionHelper.startIntent(activity, activity, intent);
                break;
            }
            case 26: {
                // a boot receiver row: turned off when on and on when off; the last row shows the system apps' receivers
                StartActivity activity = (StartActivity) this.target;
                ResolveInfo info = (ResolveInfo) adapter.items.get(position);
                // A row with null activityInfo is the placeholder for system receivers: it is
                // removed and the system receivers are appended in its place.
                if (info.activityInfo == null) {
                    adapter.removeItem(position);
                    adapter.addItems(activity.systemReceivers);
                } else {
                    // The new state is the opposite of what AppResolveAdapter reports now, passed
                    // on with the row position.
                    activity.setReceiverEnabled(info, !AppResolveAdapter.isEnabled(activity.getPackageManager(), info), position);
                }
                break;
            }
        }
    }
}
