/*
 * Handles the file manager's toolbar buttons, picking one action by the kind number given at
 * construction: cycling the grid style, refreshing, adding the current directory to the
 * collections, entering multi-select, creating an item, showing statistics, or pasting. Most
 * actions treat the last entry of the path adapter as the current location and refuse with a toast
 * when the adapter is empty or that entry's path is empty. Dialog results and background work come
 * back through FileActionCallback, FileListListener and FileOperationObserver, all of which share
 * the fragment passed in here.
 */
package app.ui;

import android.view.View;

import com.hjq.toast.Toaster;

import app.core.AppConfig;
import app.core.ActionHelper;
import app.core.PasteState;
import app.core.AppState;
import app.core.RuntimeState;
import app.core.PasteCheckTask;
import app.core.DeviceEnv;
import app.core.Toasts;
import app.dialog.NewItemDialog;
import app.dialog.LabelDialog;
import app.filebrowser.FileItem;
import app.model.PasteRequest;
import app.util.ListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.dispatch.FileActionCallback;
import app.dispatch.ItemClickCallback;

public final class FileActionClickListener implements View.OnClickListener {
    public final int kind;
    public final FileManagerFragment fragment;
    public FileActionClickListener(FileManagerFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View view) {
        final FileManagerFragment fragment = this.fragment;
        switch (kind) {
            case 0: {
                AppConfig config = AppState.config;
                // Cycle through list styles 0..5
                int next = config.gridStyle + 1;
                // Example: with style 5, next becomes 6 and wraps to 0, so the stored value stays
                // within 0..5.
                if (next > 5) next = 0;
                config.gridStyle = next;
                // The settings write is best-effort: any exception is swallowed, so config.save()
                // and the layout refresh still run with the new field value.
                try {
                    config.settings.addProperty("mFileListStyle", next);
                } catch (Exception e) {}
                config.save();
                fragment.updateGridLayout();
                return;
            }
            case 1: {
                ActionHelper.clickEffect(2000, view);
                if (fragment.pathAdapter.getItemCount() == 0) {
                    Toaster.showShort("\u8bf7\u5148\u6253\u5f00\u5185\u90e8\u5b58\u50a8 \u6216 U\u76d8");
                    return;
                }
                // The last breadcrumb is the location being shown; an empty path marks a place
                // that is not a real directory, and that is refused below.
                FileItem current = ListUtils.getItem(fragment.pathAdapter.getItemCount() - 1, fragment.pathAdapter.items);
                if (current.path.isEmpty()) {
                    Toaster.showShort("\u975e\u76ee\u5f55\u65e0\u9700\u5237\u65b0");
                    return;
                }
                RuntimeState.setSortOrder("0");
                fragment.loadDirectory(current, true);
                return;
            }
            case 2: {
                ActionHelper.clickEffect(view);
                if (fragment.pathAdapter.getItemCount() == 0) {
                    Toaster.showShort("\u8bf7\u5148\u6253\u5f00\u5185\u90e8\u5b58\u50a8 \u6216 U\u76d8");
                    return;
                }
                FileItem current = ListUtils.getItem(fragment.pathAdapter.getItemCount() - 1, fragment.pathAdapter.items);
                if (current.path.isEmpty()) {
                    Toaster.show("\u5f53\u524d\u4f4d\u7f6e\u4e0d\u662f\u76ee\u5f55\uff0c\u65e0\u6cd5\u6dfb\u52a0\u5230\u6536\u85cf\u680f");
                    return;
                }
                // The loop ends in one of two ways: a collection with the same path is found and
                // the duplicate is refused, or the list runs out. Only then does the label dialog
                // open, prefilled with the directory name, and FileActionCallback kind 6 receives
                // current.
                Iterator<FileItem> it = AppState.config.getCollections().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        new LabelDialog(fragment.activity, fragment.context, "\u8bbe\u7f6e\u5907\u6ce8\u540d", current.name, "\u8bf7\u8f93\u5165\u5907\u6ce8(\u9ed8\u8ba4\u4e3a\u76ee\u5f55\u540d)", "\u786e\u5b9a", "\u53d6\u6d88",
                                new FileActionCallback(fragment, 6, current)).show();
                        return;
                    } else if (it.next().path.equals(current.path)) {
                        Toaster.show("\u5df2\u5b58\u5728");
                        return;
                    }
                }
            }
            case 3: {
                ActionHelper.clickEffect(view);
                if (fragment.pathAdapter.getItemCount() == 0) {
                    Toaster.showShort("\u8bf7\u5148\u6253\u5f00\u5185\u90e8\u5b58\u50a8 \u6216 U\u76d8");
                    return;
                }
                // Multi-select needs at least two files in the grid.
                if (fragment.fileAdapter.getItemCount() < 2) {
                    Toaster.show("\u6587\u4ef6\u4e0d\u8db3\uff0c\u65e0\u6cd5\u591a\u9009");
                    return;
                }
                // A lone breadcrumb whose path is empty and whose name contains a fixed label
                // marks a virtual root, and multi-select is refused there.
                if (fragment.pathAdapter.getItemCount() == 1) {
                    FileItem root = ListUtils.getItem(0, fragment.pathAdapter.items);
                    if (root.path.isEmpty() && root.name.contains("\u6536\u85cf\u680f")) {
                        Toaster.show("\u6536\u85cf\u680f\u4e0d\u652f\u6301\u591a\u9009");
                        return;
                    }
                }
                // The first breadcrumb's name is compared with another fixed label; a match blocks
                // batch mode as well.
                if (((FileItem) ListUtils.getItem(0, fragment.pathAdapter.items)).name.equals("\u6839")) {
                    Toaster.showLong("\u7cfb\u7edf\u6839\u76ee\u5f55\u4e0d\u652f\u6301\u6279\u91cf\u64cd\u4f5c");
                    return;
                }
                // Select mode swaps the root list's adapter for the multi-select menu and hides
                // the paste controls and the path bar, and focus moves to the menu.
                fragment.selectMode = true;
                fragment.rootListView.setAdapter(fragment.multiSelectMenu);
                fragment.rootListView.requestFocus();
                fragment.pasteButton.setVisibility(View.GONE);
                fragment.pasteText.setVisibility(View.GONE);
                fragment.pathLayout.setVisibility(View.GONE);
                // Show the transfer entry at position 7 only while transfers are pending
                if (AppState.config.pushTargets.size() > 0) {
                    // Each toggle checks position 7 first, so entering select mode again never
                    // adds a second transfer entry or removes a different one.
                    if (!((FileItem) ListUtils.getItem(7, fragment.multiSelectMenu.items)).name.equals("\u4f20\u9001")) {
                        fragment.multiSelectMenu.insertItem(7, new FileItem("\u4f20\u9001", ""));
                    }
                } else if (((FileItem) ListUtils.getItem(7, fragment.multiSelectMenu.items)).name.equals("\u4f20\u9001")) {
                    fragment.multiSelectMenu.removeItem(7);
                }
                return;
            }
            case 4: {
                ActionHelper.clickEffect(view);
                if (fragment.pathAdapter.getItemCount() == 0) {
                    Toaster.showShort("\u8bf7\u5148\u6253\u5f00\u5185\u90e8\u5b58\u50a8 \u6216 U\u76d8");
                    return;
                }
                FileItem current = ListUtils.getItem(fragment.pathAdapter.getItemCount() - 1, fragment.pathAdapter.items);
                if (current.path.isEmpty()) {
                    Toaster.show("\u5f53\u524d\u76ee\u5f55\u662f\u4e34\u65f6\u76ee\u5f55\uff0c\u65e0\u6cd5\u5728\u8fd9\u65b0\u5efa\u6587\u4ef6\u6216\u76ee\u5f55");
                    return;
                }
                // FileListListener kind 0, holding the fragment, receives the dialog's result.
                new NewItemDialog(fragment.activity, fragment.context,
                        new FileListListener(fragment, 0)).show();
                return;
            }
            case 5: {
                ActionHelper.clickEffect(view);
                if (fragment.pathAdapter.getItemCount() == 0) {
                    Toaster.showShort("\u8bf7\u5148\u6253\u5f00\u5185\u90e8\u5b58\u50a8 \u6216 U\u76d8");
                    return;
                }
                FileItem current = ListUtils.getItem(fragment.pathAdapter.getItemCount() - 1, fragment.pathAdapter.items);
                if (current.path.isEmpty()) {
                    Toaster.show("\u975e\u76ee\u5f55\u65e0\u9700\u7edf\u8ba1");
                    return;
                }
                DeviceEnv env = ActionHelper.deviceEnv;
                // An empty storage path is skipped because startsWith("") is true for every string
                // and would admit any directory.
                if (!env.getStoragePath().isEmpty() && current.path.startsWith(env.getStoragePath())) {
                    fragment.showStatistics();
                    return;
                }
                AppConfig config = AppState.config;
                if (!config.usbPaths.isEmpty()) {
                    // Otherwise, any configured USB root that prefixes the path also allows
                    // statistics; for example, a root /mnt/usb with current /mnt/usb/Music
                    // matches.
                    for (String rootPath : config.usbPaths) {
                        if (current.path.startsWith(rootPath)) {
                            fragment.showStatistics();
                            return;
                        }
                    }
                }
                // Reached only when no storage or USB root matched.
                Toaster.show("\u53ea\u5141\u8bb8\u7edf\u8ba1\u3010\u5185\u90e8\u5b58\u50a8\u3011\u3010U\u76d8\u3011\u4e0b\u7684\u76ee\u5f55");
                return;
            }
            default: {
                // checkedItems holds the items waiting to be pasted; when it is empty, the paste
                // controls are hidden as well as the message being shown.
                ArrayList<FileItem> items = fragment.checkedItems;
                if (items.size() == 0) {
                    fragment.pasteButton.setVisibility(View.GONE);
                    fragment.pasteText.setVisibility(View.GONE);
                    Toasts.showMessage("\u526a\u5207\u677f\u4e3a\u7a7a,\u8bf7\u5148\u526a\u5207\u6216\u590d\u5236\u6587\u4ef6", false);
                    return;
                }
                FileItem current = null;
                if (fragment.pathAdapter.getItemCount() != 0) {
                    current = ListUtils.getItem(fragment.pathAdapter.getItemCount() - 1, fragment.pathAdapter.items);
                }
                // current stays null when the path adapter is empty, so both cases share one
                // refusal.
                if (current == null || current.path.isEmpty()) {
                    Toasts.showMessage("\u5f53\u524d\u76ee\u5f55\u4e0d\u5b58\u5728\uff0c\u65e0\u6cd5\u7c98\u8d34\u5728\u6b64\u5904", false);
                    return;
                }
                fragment.pathListView.requestFocus();
                fragment.pathListView.setSelection(fragment.pathAdapter.getItemCount() - 1);
                // Unless keepPaste is set, the paste controls hide once a paste starts.
                if (!AppState.config.keepPaste) {
                    fragment.pasteButton.setVisibility(View.GONE);
                    fragment.pasteText.setVisibility(View.GONE);
                }
                fragment.loadingDialog.showWithTitle("\u62f7\u8d1d\u4e2d");
                PasteRequest request = new PasteRequest(0);
                // The cut flag comes from the paste label: it is set when the trimmed text starts
                // with a fixed prefix, and the paste copies otherwise.
                request.cut = fragment.pasteText.getText().toString().trim().startsWith("\u5df2\u526a\u5207");
                // parentPath is taken from the first item only.
                request.parentPath = new File(items.get(0).path).getParent();
                request.items = items;
                String targetPath = ((FileItem) ListUtils.getItem(fragment.pathAdapter.getItemCount() - 1, fragment.pathAdapter.items)).path;
                request.targetPath = targetPath;
                // Ensures a trailing slash, e.g. /sdcard/Music becomes /sdcard/Music/ while
                // /sdcard/ is kept as is.
                if (!targetPath.endsWith("/")) request.targetPath = request.targetPath + "/";
                // Without direct read/write access, fall back to the background task
                if (!new File(items.get(0).path).canRead() || !new File((String) request.targetPath).canWrite()) {
                    // Runs on the IO scheduler, delivers results on the main thread, and sends
                    // errors to FileOperationObserver.
                    Observable.create(new ItemClickCallback(19, request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true)
                            .subscribe(new FileOperationObserver(fragment, 1));
                    return;
                }
                // On the direct path the dialog is retitled and PasteCheckTask runs on the
                // PasteState executor. checkHolder is set before execute, so the task already
                // holds FileActionCallback kind 7 when it starts.
                fragment.loadingDialog.showWithTitle("\u6bd4\u5bf9\u4e2d");
                PasteState state = new PasteState();
                state.checkHolder = new FileActionCallback(fragment, 7, request);
                state.executor.execute(new PasteCheckTask(state, request, 0));
                return;
            }
        }
    }
}
