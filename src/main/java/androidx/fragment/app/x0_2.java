package androidx.fragment.app;

public final class x0_2 implements app.encode.ContentEncoder, app.core.CopyCallback, app.adapter.ItemClickListener, app.dialog.PasswordCallback {
    public final int kind;
    public final Object b;

    public x0_2(int kind, Object b) {
        this.kind = kind;
        this.b = b;
    }

    @Override
    public void execute(app.callback.CleanCallback emitter) {
        switch (this.kind) {
            case 19: {
                // paste without direct access: each item copied (moved when cut) through the shell
                app.model.ImportList list = (app.model.ImportList) this.b;
                for (app.filebrowser.FileItem item : list.items) {
                    app.core.CommandResult result = androidx.emoji2.text.v_2.l((list.cut ? "mv -f '" : "cp -rf '") + item.path + "' '" + list.targetPath + "'");
                    if (result.exitCode != 0) {
                        item.errorReason = result.output();
                        emitter.emit(item);
                    }
                }
                emitter.complete();
                break;
            }
            case 20: {
                // the multi-select delete: what could not be removed is reported
                for (app.filebrowser.FileItem item : (java.util.ArrayList<app.filebrowser.FileItem>) this.b) {
                    app.core.CommandResult result = androidx.emoji2.text.v_2.l("rm -rf '" + item.path + "'");
                    if (new java.io.File(item.path).exists()) {
                        item.errorReason = result.output().isEmpty() ? "删除失败" : result.output();
                        emitter.emit(item);
                    }
                }
                emitter.complete();
                break;
            }
        }
    }

    @Override
    public void onResult(String message, boolean success) {
        switch (this.kind) {
            case 14: {
                // a new file or folder made for RenameDialog2 (modes 0/1): the folder is reloaded
                app.dialog.RenameDialog2 dialog = (app.dialog.RenameDialog2) this.b;
                if (success) {
                    dialog.dismiss();
                    dialog.listener.updateItem(new app.filebrowser.FileItem(new java.io.File(dialog.file.path, dialog.editText.getText().toString().trim())));
                } else {
                    app.core.Dialogs.showMessage(message);
                }
                break;
            }
            case 3:
            case 4: {
                // root removal of a system app's apk (强制删除, or 强删 after a failed uninstall)
                app.dialog.AppDetailDialog owner = ((app.dialog.AppActionCallback) this.b).owner;
                if (success) {
                    app.exec.BackgroundExecutor.executor.execute(new app.handler.BackgroundTask(app.core.AppRunner.instance, owner.item, owner.context, 5));
                    app.core.Dialogs.showSuccess("已强制删除，重启设备后彻底消失", false);
                    if (owner.listener != null) {
                        owner.listener.onRemoved(true);
                    }
                    owner.dismiss();
                } else {
                    app.core.Dialogs.showError(message, false);
                }
                break;
            }
        }
    }

    @Override
    public void onPasswordResult(boolean ok) {
        switch (this.kind) {
            case 25: {
                // the start lock: without the right password the app closes
                if (!ok) {
                    ((android.app.Activity) ((app.handler.MessageHandler) this.b).target).finish();
                }
                break;
            }
        }
    }

    @Override
    public void onItemClick(app.adapter.ItemAdapter adapter, android.view.View view, int position) {
        switch (this.kind) {
            case 11: {
                // 新建: 0 a file, 1 a folder, named in the current folder
                app.dialog.NewItemDialog dialog = (app.dialog.NewItemDialog) this.b;
                dialog.dismiss();
                app.ui.FileManagerFragment fragment = dialog.callback.page;
                app.filebrowser.FileItem dir = (app.filebrowser.FileItem) app.util.ListUtils.getItem(fragment.pathAdapter.getItemCount() - 1, fragment.pathAdapter.items);
                new app.dialog.RenameDialog2(dialog.ownerActivity, dialog.context, dir, position, dialog.callback).show();
                break;
            }
            case 9: {
                // a device picked in the transfer list: its address goes back to the file manager
                app.dialog.IpListDialog dialog = (app.dialog.IpListDialog) this.b;
                String address = ((app.core.PushTarget) adapter.items.get(position)).address;
                dialog.dismiss();
                dialog.callback.onInputEntered(address);
                break;
            }
            case 24: {
                // a tab of the home menu clicked: its page is shown and takes the focus
                com.weltatro.appmanage.ui.HomeActivity home = (com.weltatro.appmanage.ui.HomeActivity) this.b;
                if (position != home.menuAdapter.getSelectedPosition()) {
                    home.menuAdapter.setSelectedPosition(position);
                    home.viewPager.setCurrentItem(position, false, false);
                    ((app.base.BaseFragment) home.pagerAdapter.fragments.get(position)).onShow();
                }
                home.viewPager.requestFocus();
                break;
            }
            case 10: {
                // a home app picked in the "设置默认桌面" list: made the default through the runner
                app.dialog.ListDialog dialog = (app.dialog.ListDialog) this.b;
                android.content.pm.ActivityInfo home = ((app.filebrowser.HomeAppItem) adapter.items.get(position)).info.activityInfo;
                if (androidx.emoji2.text.v_2.x()) {
                    app.core.AppRunner.instance.i("cmd package set-home-activity " + home.packageName + "/" + home.name, null);
                } else {
                    app.core.ActionHelper.openLauncherSettings(dialog.context);
                }
                dialog.dismiss();
                break;
            }
            case 21: {
                // an app row of the storage analysis: its system details page
                com.weltatro.appmanage.ui.AppStorageActivity activity = (com.weltatro.appmanage.ui.AppStorageActivity) this.b;
                android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(android.net.Uri.fromParts("package", ((app.filebrowser.AppInfo) adapter.items.get(position)).packageName, null));
                app.core.ActionHelper.startIntent(activity, activity, intent);
                break;
            }
            case 26: {
                // a boot receiver row: turned off when on and on when off; the last row shows the system apps' receivers
                com.weltatro.appmanage.ui.StartActivity activity = (com.weltatro.appmanage.ui.StartActivity) this.b;
                android.content.pm.ResolveInfo info = (android.content.pm.ResolveInfo) adapter.items.get(position);
                if (info.activityInfo == null) {
                    adapter.removeItem(position);
                    adapter.addItems(activity.systemReceivers);
                } else {
                    activity.launchApp(info, !app.filebrowser.AppResolveAdapter.isEnabled(activity.getPackageManager(), info), position);
                }
                break;
            }
        }
    }
}
