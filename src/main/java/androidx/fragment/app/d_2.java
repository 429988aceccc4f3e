package androidx.fragment.app;

public final class d_2 implements app.encode.ContentEncoder, app.core.CopyCallback, app.dialog.ItemActionListener, app.adapter.ItemClickListener {
    public final int kind;
    public final Object b;
    public final Object c;

    public d_2(Object b, int kind, Object c) {
        this.kind = kind;
        this.b = b;
        this.c = c;
    }

    @Override
    public void onResult(String message, boolean success) {
        switch (this.kind) {
            case 2: {
                // RenameDialog2 mode 2: the renamed row takes its new name and path
                app.dialog.RenameDialog2 dialog = (app.dialog.RenameDialog2) this.b;
                if (success) {
                    dialog.dismiss();
                    dialog.file.path = new java.io.File(new java.io.File(dialog.file.path).getParentFile(), (String) this.c).getPath();
                    dialog.file.name = (String) this.c;
                    dialog.listener.updateItem(dialog.file);
                    app.core.Dialogs.showSuccess(message);
                } else {
                    app.core.Dialogs.showMessage(message);
                }
                break;
            }
        }
    }

    @Override
    public void onMenuAction(String action) {
    }

    @Override
    public void onConfirm(String text, boolean positive) {
        switch (this.kind) {
            case 6: {
                // 收藏: the current folder (c) is added to CollDirs under the name typed
                if (!positive) {
                    return;
                }
                app.ui.FileManagerFragment fragment = (app.ui.FileManagerFragment) this.b;
                app.filebrowser.FileItem dir = (app.filebrowser.FileItem) this.c;
                com.google.gson.JsonObject entry = new com.google.gson.JsonObject();
                entry.addProperty("file_name", text.isEmpty() ? dir.name : text);
                entry.addProperty("file_path", dir.path);
                app.core.AppState.config.getCollections();
                app.core.AppState.config.settings.getAsJsonArray("CollDirs").add(entry);
                app.core.AppState.config.save();
                fragment.refreshRootList();
                com.hjq.toast.Toaster.show("已添加到收藏栏");
                break;
            }
        }
    }

    @Override
    public void onItemClick(app.adapter.ItemAdapter adapter, android.view.View view, int position) {
        switch (this.kind) {
            case 1: {
                // 打开方式: the chosen app opens the file; with the box checked it becomes the default for the suffix
                app.dialog.OpenWithDialog dialog = (app.dialog.OpenWithDialog) this.b;
                app.filebrowser.AppInfo2 picked = (app.filebrowser.AppInfo2) adapter.items.get(position);
                android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(androidx.core.content.FileProvider.getUriForFile(dialog.context2, dialog.context2.getPackageName() + ".fileProvider", dialog.file), app.core.ActionHelper.mimeType(dialog.file));
                intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setClassName(picked.packageName, picked.activityName);
                if (((android.widget.CheckBox) this.c).isChecked() && !dialog.extension.isEmpty()) {
                    com.google.gson.JsonObject openApps = app.core.AppState.config.settings.has("OpenApps") ? app.core.AppState.config.settings.getAsJsonObject("OpenApps") : new com.google.gson.JsonObject();
                    com.google.gson.JsonArray packages = new com.google.gson.JsonArray();
                    packages.add(picked.packageName);
                    openApps.add(dialog.extension, packages);
                    app.core.AppState.config.settings.add("OpenApps", openApps);
                    app.core.AppState.config.save();
                }
                app.core.ActionHelper.startIntent(dialog.ownerActivity, dialog.context2, intent);
                dialog.dismiss();
                break;
            }
        }
    }

    @Override
    public void execute(app.callback.CleanCallback emitter) throws Exception {
        switch (this.kind) {
            case 5: {
                // AppMenuAction's 提取: copies the apk (b) to the output file (c)
                try (java.io.InputStream in = new java.io.FileInputStream((java.io.File) this.b);
                     java.io.OutputStream out = new java.io.FileOutputStream((java.io.File) this.c)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                emitter.complete();
                break;
            }
        }
    }
}
