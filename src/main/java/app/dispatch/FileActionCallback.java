/*
 * Implements four callback interfaces in one class, with kind choosing the branch: 2 finishes a
 * rename, 6 saves a favourite folder, 1 opens a file with the picked app and 5 copies an apk.
 * target and arg hold the objects that branch needs and are cast per kind. A kind with no case in
 * the method that is called leaves that method doing nothing.
 */
package app.dispatch;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.core.content.FileProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hjq.toast.Toaster;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.core.ActionHelper;
import app.core.AppState;
import app.core.RunnerCallback;
import app.core.Toasts;
import app.dialog.ItemActionListener;
import app.dialog.OpenWithDialog;
import app.dialog.FileNameDialog;
import app.filebrowser.OpenWithApp;
import app.filebrowser.FileItem;
import app.ui.FileManagerFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class FileActionCallback implements ObservableOnSubscribe<Object>, RunnerCallback, ItemActionListener, ItemClickListener {
    public final int kind;
    /**
     * Cast per kind: FileNameDialog for 2, FileManagerFragment for 6, OpenWithDialog for 1, the
     * source File for 5.
     */
    public final Object target;
    /**
     * Cast per kind: the new name for 2, the folder FileItem for 6, the set-default CheckBox for
     * 1, the output File for 5.
     */
    public final Object arg;

    public FileActionCallback(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void onResult(String message, boolean success) {
        switch (this.kind) {
            case 2: {
                // FileNameDialog mode 2: the renamed row takes its new name and path
                FileNameDialog dialog = (FileNameDialog) this.target;
                if (success) {
                    dialog.dismiss();
                    // Only the last path part changes: path /a/b.txt with arg c.txt becomes
                    // /a/c.txt. The path is set before the name, and both change the same FileItem
                    // in place.
                    dialog.file.path = new File(new File(dialog.file.path).getParentFile(), (String) this.arg).getPath();
                    dialog.file.name = (String) this.arg;
                    // The updated item goes back to the dialog's listener so the list shows the
                    // new name without reloading.
                    dialog.listener.updateItem(dialog.file);
                    Toasts.showSuccess(message);
                } else {
                    // A failed rename leaves the dialog open and the item unchanged, so the user
                    // can try again.
                    Toasts.showMessage(message);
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
                // 收藏: the current folder (arg) is added to CollDirs under the name typed
                if (!positive) {
                    return;
                }
                FileManagerFragment fragment = (FileManagerFragment) this.target;
                FileItem dir = (FileItem) this.arg;
                JsonObject entry = new JsonObject();
                // An empty name falls back to the folder's own name.
                entry.addProperty("file_name", text.isEmpty() ? dir.name : text);
                entry.addProperty("file_path", dir.path);
                // getCollections is called for its side effect before CollDirs is read from
                // settings and appended to; its return value is unused.
                AppState.config.getCollections();
                AppState.config.settings.getAsJsonArray("CollDirs").add(entry);
                AppState.config.save();
                // The root list is rebuilt after the save so the new favourite appears at once.
                fragment.refreshRootList();
                Toaster.show("已添加到收藏栏");
                break;
            }
        }
    }

    @Override
    public void onItemClick(ItemAdapter adapter, View view, int position) {
        switch (this.kind) {
            case 1: {
                // 打开方式: the chosen app opens the file; with the box checked it becomes the default for the suffix
                OpenWithDialog dialog = (OpenWithDialog) this.target;
                OpenWithApp picked = (OpenWithApp) adapter.items.get(position);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The file is shared through this app's FileProvider under the package name plus
                // .fileProvider, with its MIME type from ActionHelper. The flag below grants read
                // access to the chosen activity.
                intent.setDataAndType(FileProvider.getUriForFile(dialog.context, dialog.context.getPackageName() + ".fileProvider", dialog.file), ActionHelper.mimeType(dialog.file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setClassName(picked.packageName, picked.activityName);
                // A default is stored only when the box is checked and the file has an extension;
                // the extension then maps to a one-element array of package names, replacing any
                // earlier choice for it.
                if (((CheckBox) this.arg).isChecked() && !dialog.extension.isEmpty()) {
                    JsonObject openApps = AppState.config.settings.has("OpenApps") ? AppState.config.settings.getAsJsonObject("OpenApps") : new JsonObject();
                    JsonArray packages = new JsonArray();
                    packages.add(picked.packageName);
                    openApps.add(dialog.extension, packages);
                    // Put back because OpenApps may have just been created; when it already
                    // existed, this sets the same object again.
                    AppState.config.settings.add("OpenApps", openApps);
                    AppState.config.save();
                }
                // The file opens whether or not a default was saved, and the dialog closes
                // afterwards.
                ActionHelper.startIntent(dialog.ownerActivity, dialog.context, intent);
                dialog.dismiss();
                break;
            }
        }
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
        switch (this.kind) {
            case 5: {
                // AppMenuAction's 提取: copies the apk (target) to the output file (arg)
                try (InputStream in = new FileInputStream((File) this.target);
                     OutputStream out = new FileOutputStream((File) this.arg)) {
                    // Copies in chunks of up to 8192 bytes; the loop ends when read returns -1 at
                    // end of file.
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                // try-with-resources has closed both streams before this line. If a read or write
                // throws, the exception leaves subscribe and completion is not signalled.
                emitter.onComplete();
                break;
            }
        }
    }
}
