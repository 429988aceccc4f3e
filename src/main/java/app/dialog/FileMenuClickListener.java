/*
 * Dispatches a tile of the file menu by its title. 打开 on a file and 权限 are handled here; every
 * other title goes to the dialog's actionHandler.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.core.ActionHelper;
import app.core.AppState;
import app.filebrowser.AppInfo;
import app.filebrowser.FileItem;
import app.filebrowser.MenuItem;
import app.util.ListUtils;

/**
 * A tile of the file menu: opens a file with its default app or asks for one, or hands the action
 * to the menu's handler.
 */
public final class FileMenuClickListener implements ItemClickListener {
    public final FileMenuDialog dialog;

    public FileMenuClickListener(FileMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(ItemAdapter adapter, View view, int position) {
        // The title and file are read before dismiss, and every branch runs after the menu has
        // closed.
        String title = ((MenuItem) ListUtils.getItem(position, adapter.items)).title;
        FileItem file = dialog.file;
        dialog.dismiss();
        // 打开 on a folder does not match here and falls through to the actionHandler.
        if (title.equals("打开") && !file.isDirectory) {
            ArrayList<AppInfo> apps = AppState.config.getOpenApps(dialog.extension);
            // If no app is stored for the extension, the user is sent to OpenWithDialog; otherwise
            // the first stored app is used.
            if (apps.isEmpty()) {
                new OpenWithDialog(dialog.ownerActivity, dialog.context, file.path).show();
                return;
            }
            File target = new File(file.path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The content URI authority is the package name plus .fileProvider, which must match
            // the FileProvider declared for the app. FLAG_GRANT_READ_URI_PERMISSION lets the
            // chosen app read the file.
            intent.setDataAndType(FileProvider.getUriForFile(dialog.context, dialog.context.getPackageName() + ".fileProvider", target), ActionHelper.mimeType(target));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setPackage(apps.get(0).packageName);
            ActionHelper.startIntent(dialog.ownerActivity, dialog.context, intent);
        } else if (title.equals("权限")) {
            new ChmodDialog(dialog.ownerActivity, dialog.context, file.path).show();
        } else {
            dialog.actionHandler.onMenuAction(title);
        }
    }
}
