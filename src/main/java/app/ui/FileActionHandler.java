/*
 * Acts on one entry of a FileManagerFragment's file list, fixed at a given position. It routes
 * menu actions such as open, image browsing, rename, copy or cut, compress, extract, send,
 * install, delete and jumping to the containing folder. It also applies rename or remove
 * confirmations to the favourite folders saved under the "CollDirs" setting, and handles the
 * result of an asynchronous delete. Every path reads or changes the fragment's shared state
 * (selectedItem, the three adapters, checkedItems, loadingDialog), so selectedItem must be the
 * entry at position before any method runs. Rename and delete create a fresh handler with the same
 * fragment and index, and that handler later receives the dialog confirmation or the shell result.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.CycleInterpolator;

import app.exec.ShellRunner;

import aycj.xyz.R;

import com.hjq.toast.Toaster;
import com.weltatro.appmanage.ui.ActivityImage;

import app.exec.BackgroundExecutor;
import app.core.ActionHelper;
import app.core.RuntimeState;
import app.core.AppConfig;
import app.core.AppState;
import app.core.CommandTask;
import app.core.RunnerCallback;
import app.core.Toasts;
import app.core.FileScanTask;
import app.core.PushTarget;
import app.dialog.DialogResultListener;
import app.dialog.IpListDialog;
import app.dialog.ItemActionListener;
import app.dialog.FileNameDialog;
import app.filebrowser.FileItem;
import app.preview.ImagePreviewData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.util.ListUtils;

import java.io.File;
import java.util.ArrayList;

public final class FileActionHandler implements ItemActionListener, DialogResultListener, RunnerCallback {
    public final FileManagerFragment fragment;
    /**
     * Row index in fileAdapter; onConfirm also uses it as the index into the saved "CollDirs"
     * array.
     */
    public final int position;

    public FileActionHandler(FileManagerFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void updateItem(FileItem item) {
        fragment.fileAdapter.setItem(position, item);
    }

    @Override
    public void onConfirm(String newName, boolean add) {
        int index = position;
        if (add) {
            // An empty name leaves the current name, but file_name is still rewritten from
            // item.name below.
            if (!newName.isEmpty()) fragment.selectedItem.name = newName;
            AppConfig config = AppState.config;
            FileItem item = fragment.selectedItem;
            // Store the new file name of this favourite folder and persist the list
            try {
                JsonArray dirs = config.settings.get("CollDirs").getAsJsonArray();
                JsonArray elements = dirs;
                try {
                    // Assumes the order of the "CollDirs" array matches the order of rows in the
                    // file list, so position picks the same folder in both.
                    JsonObject entry = ((JsonElement) elements.get(index)).getAsJsonObject();
                    entry.remove("file_name");
                    entry.addProperty("file_name", item.name);
                    elements.set(index, entry);
                    config.settings.add("CollDirs", dirs);
                    config.save();
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
            // The row is refreshed even when reading or saving the settings threw.
            fragment.fileAdapter.setItem(index, fragment.selectedItem);
            return;
        }

        AppConfig config = AppState.config;
        // Drop this favourite folder from the saved list
        try {
            JsonArray dirs = config.settings.get("CollDirs").getAsJsonArray();
            dirs.remove(index);
            config.settings.add("CollDirs", dirs);
            config.save();
        } catch (Exception e) {
        }
        // A count of 1 means this removal empties the list, so focus returns to the "收藏栏" root
        // entry, the path bar is cleared and the empty hint is shown.
        if (fragment.fileAdapter.getItemCount() == 1) {
            fragment.rootListView.requestFocus();
            for (int i = 0; i < fragment.rootAdapter.getItemCount(); i++) {
                FileItem rootItem = (FileItem) ListUtils.getItem(i, fragment.rootAdapter.items);
                if (rootItem.name.equals("收藏栏")) {
                    fragment.rootAdapter.focusAt(i);
                    break;
                }
            }
            fragment.pathAdapter.setItems(new ArrayList<>());
            fragment.setHintView(R.drawable.tp_nofile, "收藏栏为空", true);
        }
        // Removed after the count check so the check sees the size before removal.
        fragment.fileAdapter.removeItem(index);
    }

    public void onMenuAction(String action) {
        int index = position;

        if (action.equals("打开")) {
            if (fragment.selectedItem.isDirectory) {
                fragment.pathAdapter.addItem(fragment.selectedItem);
                fragment.pathListView.requestFocus();
                fragment.pathListView.setSelection(fragment.pathAdapter.getItemCount() - 1);
                fragment.loadDirectory(fragment.selectedItem, false);
            }
        } else if (action.equals("浏览")) {
            ArrayList<FileItem> images = new ArrayList<>();
            int startPos = 0;
            // Only image names are collected, and startPos becomes the selected row's place among
            // them. For rows [a.txt, b.jpg, c.png] with index 2, images is [b.jpg, c.png] and
            // startPos is 1.
            for (int i = 0; i < fragment.fileAdapter.getItemCount(); i++) {
                FileItem item = (FileItem) ListUtils.getItem(i, fragment.fileAdapter.items);
                if (ActionHelper.isImage(item.name)) {
                    images.add(item);
                    if (i == index) {
                        startPos = images.size() - 1;
                    }
                }
            }

            // The image list reaches ActivityImage through RuntimeState rather than through Intent
            // extras, so it must be set before the activity starts.
            RuntimeState.instance.previewData = new ImagePreviewData(startPos, images, 4);

            Intent intent = new Intent(fragment.context, ActivityImage.class);
            fragment.startActivity(intent);
        } else if (action.equals("改名")) {
            // The new handler with the same index receives the dialog's result through onConfirm
            // or updateItem.
            new FileNameDialog(fragment.activity, fragment.context, fragment.selectedItem, 2, new FileActionHandler(fragment, index)).show();
        } else if (action.equals("复制") || action.equals("剪切")) {
            fragment.pasteText.setVisibility(View.VISIBLE);
            fragment.pasteText.setText(
                    new StringBuilder()
                            .append("已")
                            .append(action)
                            .append("：")
                            .append(fragment.selectedItem.path)
                            .toString()
            );
            fragment.pasteButton.setVisibility(View.VISIBLE);

            // The checked list is reset to hold just this entry.
            ArrayList selectedList = fragment.checkedItems;
            selectedList.clear();
            FileItem selected = fragment.selectedItem;
            selectedList.add(selected);

            // With CycleInterpolator(4) the paste button's translationX swings between -20 and 20
            // four times within 500 ms and ends at 0, drawing attention to it.
            ObjectAnimator anim = ObjectAnimator.ofFloat(
                    fragment.pasteButton,
                    View.TRANSLATION_X.getName(),
                    0f,
                    20f
            );
            anim.setDuration(500);
            anim.setInterpolator(new CycleInterpolator(4));
            anim.start();
        } else if (action.equals("压缩")) {
            fragment.showCompressDialog(false);
        } else if (action.equals("解压")) {
            fragment.extractArchive("");
        } else if (action.equals("传送")) {
            AppConfig config = AppState.config;
            // No push targets shows a toast, exactly one sends straight to its address, and two or
            // more open a picker.
            if (config.pushTargets.size() == 0) {
                Toaster.show("未找到路由器中其它设备 (需双方都打开管家方可使用传送功能)");
            } else {
                ArrayList devices = config.pushTargets;
                if (devices.size() == 1) {
                    PushTarget target = (PushTarget) devices.get(0);
                    fragment.startSend(target.address);
                } else {
                    new IpListDialog(fragment.activity, fragment.context, new FileListListener(fragment, 11)).show();
                }
            }
        } else if (action.equals("安装") || action.equals("重装")) {
            AppConfig config = AppState.config;
            // The system installer is used when the setting asks for it or no privileged shell
            // exists; otherwise the install runs as a shell command on the background executor and
            // reports to a FileListListener with code 12.
            if (config.useSystemInstaller || !ShellRunner.hasPrivilegedShell()) {
                ActionHelper.installApk(fragment.context, fragment.selectedItem.path);
            } else {
                fragment.loadingDialog.showWithTitle("安装中");
                String selectedPath = fragment.selectedItem.path;
                ShellRunner runner = ShellRunner.instance;
                runner.installCallback = new FileListListener(fragment, 12);
                BackgroundExecutor.executor.execute(new CommandTask(runner, selectedPath, 3));
            }
        } else if (action.equals("删除")) {
            fragment.loadingDialog.showWithTitle("删除中");
            // The delete result arrives in onResult of the new handler, which closes this loading
            // dialog.
            ShellRunner.instance.deleteAsync(fragment.selectedItem.path, new FileActionHandler(fragment, index));
        } else if (action.equals("目录")) {
            fragment.rootListView.requestFocus();
            fragment.pathAdapter.setItems(new ArrayList<>());

            String fullPath = fragment.selectedItem.path;
            // Map the emulated storage prefix onto the device's storage root
            String mappedPath = fullPath.replace("/storage/emulated/0", ActionHelper.deviceEnv.getStoragePath());
            // Cuts off the last segment to get the parent directory of the selected item.
            String targetDir = mappedPath.substring(0, mappedPath.lastIndexOf("/"));

            // Builds the breadcrumb with cumulative paths. For storage root S and targetDir
            // S/Download/x, the entries are 内部存储 (S), Download (S/Download) and x (S/Download/x).
            if (targetDir.startsWith(ActionHelper.deviceEnv.getStoragePath())) {
                fragment.pathAdapter.addItem(new FileItem("内部存储", ActionHelper.deviceEnv.getStoragePath(), true));
                String relativePath = targetDir.replace(ActionHelper.deviceEnv.getStoragePath(), "");
                // An empty remainder means the item lies directly in the storage root, so only the
                // root crumb is added.
                if (!relativePath.isEmpty()) {
                    String[] parts = relativePath.substring(1).split("/");
                    for (int i = 0; i < parts.length; i++) {
                        String accum = "";
                        for (int j = 0; j <= i; j++) {
                            accum = accum + "/" + parts[j];
                        }
                        fragment.pathAdapter.addItem(new FileItem(parts[i], ActionHelper.deviceEnv.getStoragePath() + accum, true));
                    }
                }
            } else {
                // Outside storage, crumbs start from the filesystem root, so /data/local gives
                // data (/data) and local (/data/local).
                String[] parts = targetDir.substring(1).split("/");
                for (int i = 0; i < parts.length; i++) {
                    String accum = "";
                    for (int j = 0; j <= i; j++) {
                        accum = accum + "/" + parts[j];
                    }
                    fragment.pathAdapter.addItem(new FileItem(parts[i], accum, true));
                }
            }

            // The last crumb is the target directory, so that is the folder loaded.
            fragment.loadDirectory((FileItem) ListUtils.getItem(fragment.pathAdapter.getItemCount() - 1, fragment.pathAdapter.items), false);
            fragment.pathListView.setSelection(fragment.pathAdapter.getItemCount() - 1);
            fragment.pathListView.requestFocus();
        }
    }

    @Override
    public void onResult(String result, boolean success) {

        fragment.loadingDialog.closeDialog();
        // For paths under storage, the media index is refreshed: a directory that still exists is
        // rescanned, and a path that no longer exists triggers a StorageScanTask.
        if (FileManagerFragment.isStoragePath(fragment.selectedItem.path)) {
            File file = new File(fragment.selectedItem.path);
            if (file.exists()) {
                if (fragment.selectedItem.isDirectory) {
                    RuntimeState.instance.executor.submit(new FileScanTask(new File(fragment.selectedItem.path)));
                }
            } else {
                RuntimeState.instance.executor.submit(new StorageScanTask(fragment, 1));
            }
        }

        if (success) {
            // A count of 1 means the deleted row was the last one, so the "没有文件" hint is shown and
            // focus moves to the path bar before the row is removed.
            if (fragment.fileAdapter.getItemCount() == 1) {
                fragment.pathListView.requestFocus();
                fragment.setHintView(R.drawable.tp_nofile, "没有文件", true);
            }
            fragment.fileAdapter.removeItem(position);
        } else {
            // On failure the row stays and the shell's result text is shown in the message.
            Toasts.showMessage("删除失败：" + result, false);
        }
    }
}
