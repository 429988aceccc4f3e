/*
 * Routes clicks, long clicks, edge key presses, dialog text and install results from the file
 * manager page back into FileManagerFragment, whose adapters, views and flags it reads and changes
 * directly. One class fills several roles, picked by the type given at construction: the file
 * grid, the multi-select menu, the root list of storage places and tools, the breadcrumb path bar,
 * and dialogs that hand text back. Most navigation follows the same steps: set or trim the crumbs
 * in pathAdapter, then call loadDirectory with the target item. Deletion runs on RxJava's io
 * scheduler and reports back on the main thread.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;
import android.view.View;
import android.view.animation.CycleInterpolator;

import com.hjq.toast.Toaster;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.weltatro.appmanage.ui.CleanActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.action.DialogAction;
import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.adapter.ItemLongClickListener;
import app.core.CallbackHolder;
import app.base.BaseActivity;
import app.util.ListUtils;
import app.dialog.ConfirmDialog;
import app.dialog.DialogResultListener;
import app.dialog.FileShareDialog;
import app.dialog.IpListDialog;
import app.dialog.MultiFileDialog;
import app.dialog.SearchDialog;
import app.dialog.SendDialog;
import app.dialog.SettingsDialog;
import app.ui.FileTaskCallback;
import app.filebrowser.FileItem;
import app.exec.BackgroundExecutor;
import app.core.AppConfig;
import app.core.ActionHelper;
import app.core.RuntimeState;
import app.core.AppState;
import app.core.InstallResult;
import app.core.DeviceEnv;
import app.core.Toasts;
import app.core.PushTarget;
import app.core.InstallCallback;
import app.core.UriStorage;

import androidx.documentfile.provider.DocumentFile;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.dispatch.ItemClickCallback;
import app.dispatch.JobRunnable;

public final class FileListListener implements ItemClickListener, ItemLongClickListener, TvRecyclerView.OnInBorderKeyEventListener, DialogResultListener, InstallCallback {
    /**
     * Selects the role: 1 handles the file grid, 4 the multi-select menu, 5 the root list and 8 an
     * address picked for sending. Any other value takes the default branches: path bar clicks,
     * edge keys and startSend. Type 3 has its own edge-key branch.
     */
    public final int type;
    public final FileManagerFragment fragment;

    public FileListListener(FileManagerFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    /**
     * For type 8 the text is the target address from the address list dialog. Every other type
     * passes the text to the page's startSend.
     */
    public final void onInputEntered(String address) {
        switch (this.type) {
            case 8:
                // Opens the send dialog for the chosen address. This finishes the send flow that
                // the multi-select menu starts when there is not exactly one saved target.
                new SendDialog(fragment.activity, fragment.context, address, new CallbackHolder(fragment, 27, address)).show();
                return;
            default:
                this.fragment.startSend(address);
                return;
        }
    }

    @Override
    public final void onItemClick(ItemAdapter itemAdapter, View view, int position) {
        switch (this.type) {
            case 1:
                FileItem clicked = (FileItem) ListUtils.getItem(position, fragment.fileAdapter.items);
                // Directories skip the click effect, since the click opens them instead.
                if (!clicked.isDirectory) {
                    ActionHelper.clickEffect(view);
                }
                // In select mode a click only flips the flag and writes the item back through
                // setItem. No navigation or menu follows.
                if (fragment.selectMode) {
                    clicked.selected = !clicked.selected;
                    fragment.fileAdapter.setItem(position, clicked);
                    return;
                } else if (clicked.isDirectory) {
                    // On API 30 and later the app data folder can only be read through a Storage
                    // Access Framework tree grant, so the persisted grants are checked for that
                    // exact tree URI before the folder is entered. For example, with androidDir
                    // "Android" the item path must be "/Android/data/". The URI must end in
                    // "primary%3AAndroid%2Fdata", the encoded form of "primary:Android/data".
                    if (clicked.path.equals("/" + RuntimeState.instance.androidDir + "/data/")) {
                        if (Build.VERSION.SDK_INT >= 30) {
                            boolean granted = false;
                            for (UriPermission uriPermission : fragment.context.getContentResolver().getPersistedUriPermissions()) {
                                String uriString = uriPermission.getUri().toString();
                                if (uriString.equals("content://com.android.externalstorage.documents/tree/primary%3A" + RuntimeState.instance.androidDir + "%2Fdata")) {
                                    granted = true;
                                }
                            }
                            // Without a grant the system folder picker opens at that folder, and
                            // its answer returns to the fragment under request code 1001. The code
                            // below enters the folder at once without waiting for it. A failure to
                            // start the picker is swallowed.
                            if (!granted) {
                                Uri treeUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A" + RuntimeState.instance.androidDir + "%2Fdata");
                                DocumentFile initialTree = DocumentFile.fromTreeUri(fragment.context, treeUri);
                                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                                // The grant can be persisted and covers subfolders.
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                                intent.putExtra("android.provider.extra.INITIAL_URI", initialTree.getUri());
                                try {
                                    fragment.startActivityForResult(intent, 1001);
                                } catch (Exception unused) {
                                }
                            }
                        }
                    }
                    // Navigation order: push the crumb, move focus to the path bar and select the
                    // new last crumb, then load the listing.
                    fragment.pathAdapter.addItem(clicked);
                    fragment.pathListView.requestFocus();
                    fragment.pathListView.setSelection(fragment.pathAdapter.getItemCount() - 1);
                    fragment.loadDirectory(clicked, false);
                    return;
                } else {
                    // A plain file opens the per-file menu for that position.
                    fragment.showFileMenu(position);
                    return;
                }
            case 4:
                FileItem entry = (FileItem) ListUtils.getItem(position, fragment.multiSelectMenu.items);
                Log.e("多选模式", entry.name);
                // Menu labels are matched by substring in this order, so a label with two keywords
                // takes the first branch that matches.
                if (entry.name.contains("退出")) {
                    fragment.clearSelection();
                    return;
                } else if (entry.name.contains("全选")) {
                    // Each selection loop writes back only items whose flag actually changes, so
                    // rows that already match are left alone.
                    for (int i = 0; i < fragment.fileAdapter.getItemCount(); i++) {
                        FileItem item = (FileItem) ListUtils.getItem(i, fragment.fileAdapter.items);
                        if (!item.selected) {
                            item.selected = true;
                            fragment.fileAdapter.setItem(i, item);
                        }
                    }
                    return;
                } else if (entry.name.contains("不选")) {
                    for (int i = 0; i < fragment.fileAdapter.getItemCount(); i++) {
                        FileItem item = (FileItem) ListUtils.getItem(i, fragment.fileAdapter.items);
                        if (item.selected) {
                            item.selected = false;
                            fragment.fileAdapter.setItem(i, item);
                        }
                    }
                    return;
                } else if (entry.name.contains("目录")) {
                    for (int i = 0; i < fragment.fileAdapter.getItemCount(); i++) {
                        FileItem item = (FileItem) ListUtils.getItem(i, fragment.fileAdapter.items);
                        if (item.isDirectory) {
                            if (!item.selected) {
                                item.selected = true;
                                fragment.fileAdapter.setItem(i, item);
                            }
                        } else if (item.selected) {
                            item.selected = false;
                            fragment.fileAdapter.setItem(i, item);
                        }
                    }
                    return;
                } else if (entry.name.contains("文件")) {
                    for (int i = 0; i < fragment.fileAdapter.getItemCount(); i++) {
                        FileItem item = (FileItem) ListUtils.getItem(i, fragment.fileAdapter.items);
                        if (!item.isDirectory) {
                            if (!item.selected) {
                                item.selected = true;
                                fragment.fileAdapter.setItem(i, item);
                            }
                        } else if (item.selected) {
                            item.selected = false;
                            fragment.fileAdapter.setItem(i, item);
                        }
                    }
                    return;
                } else if (entry.name.contains("应用")) {
                    for (int i = 0; i < fragment.fileAdapter.getItemCount(); i++) {
                        FileItem item = (FileItem) ListUtils.getItem(i, fragment.fileAdapter.items);
                        if (ActionHelper.isApk(item.name)) {
                            if (!item.selected) {
                                item.selected = true;
                                fragment.fileAdapter.setItem(i, item);
                            }
                        } else if (item.selected) {
                            item.selected = false;
                            fragment.fileAdapter.setItem(i, item);
                        }
                    }
                    return;
                } else {
                    // Any other label acts on the selection. fragment.checkedItems is cleared and
                    // refilled with the selected items, keeping only APKs when the label contains
                    // "安装". Because the list belongs to the fragment, it stays there after this
                    // call returns.
                    ArrayList checked = fragment.checkedItems;
                    checked.clear();
                    boolean contains = entry.name.contains("安装");
                    for (int i = 0; i < fragment.fileAdapter.getItemCount(); i++) {
                        FileItem item = (FileItem) ListUtils.getItem(i, fragment.fileAdapter.items);
                        if (item.selected && (!contains || ActionHelper.isApk(item.name))) {
                            checked.add(item);
                        }
                    }
                    // An empty selection stops here with a toast. So does a selection with no APKs
                    // when the label is an install label.
                    if (checked.size() == 0) {
                        Toaster.show("请选中你要操作的文件或目录");
                        return;
                    } else if (entry.name.contains("复制")) {
                        // Copy and cut only record the selection and reveal the paste button and a
                        // count; no file is copied or moved here.
                        fragment.clearSelection();
                        fragment.pasteText.setText("已复制：" + checked.size() + "个项目");
                        fragment.pasteButton.setVisibility(View.VISIBLE);
                        fragment.pasteText.setVisibility(View.VISIBLE);
                        // The button moves along X between 0 and 20 px. CycleInterpolator(4)
                        // repeats that four times within the 500 ms, about 125 ms per swing.
                        ObjectAnimator shake = ObjectAnimator.ofFloat(fragment.pasteButton, View.TRANSLATION_X.getName(), 0.0f, 20.0f);
                        shake.setDuration(500L);
                        shake.setInterpolator(new CycleInterpolator(4.0f));
                        shake.start();
                        return;
                    } else if (entry.name.contains("剪切")) {
                        fragment.clearSelection();
                        fragment.pasteText.setText("已剪切：" + checked.size() + "个项目");
                        fragment.pasteButton.setVisibility(View.VISIBLE);
                        fragment.pasteText.setVisibility(View.VISIBLE);
                        ObjectAnimator shake = ObjectAnimator.ofFloat(fragment.pasteButton, View.TRANSLATION_X.getName(), 0.0f, 20.0f);
                        shake.setDuration(500L);
                        shake.setInterpolator(new CycleInterpolator(4.0f));
                        shake.start();
                        return;
                    } else if (entry.name.contains("传送")) {
                        fragment.clearSelection();
                        AppConfig config = AppState.config;
                        // With exactly one saved push target the send dialog opens directly. With
                        // none or several, the address list dialog lets the user choose and passes
                        // the address to a type-8 listener's onInputEntered.
                        if (config.pushTargets.size() == 1) {
                            String address = ((PushTarget) config.pushTargets.get(0)).address;
                            new SendDialog(fragment.activity, fragment.context, address, new CallbackHolder(fragment, 27, address)).show();
                            return;
                        }
                        new IpListDialog(fragment.activity, fragment.context, new FileListListener(fragment, 8)).show();
                        return;
                    } else if (entry.name.contains("删除")) {
                        fragment.clearSelection();
                        fragment.loadingDialog.showWithTitle("删除中");
                        // Deletion runs on the io scheduler. With delayError set to true in
                        // observeOn, an error reaches FileOperationObserver on the main thread
                        // only after the items already emitted.
                        ItemClickCallback task = new ItemClickCallback(20, checked);
                        Observable.create(task).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true).subscribe(new FileOperationObserver(fragment, 0));
                        return;
                    } else if (entry.name.contains("压缩")) {
                        fragment.clearSelection();
                        fragment.showCompressDialog(true);
                        return;
                    } else {
                        fragment.clearSelection();
                        // Every remaining label opens MultiFileDialog with the label text itself
                        // and the checked list.
                        new MultiFileDialog(fragment.activity, fragment.context, entry.name, checked, new FileTaskCallback(8)).show();
                        return;
                    }
                }
            case 5:
                ActionHelper.clickEffect(view);
                ActionHelper.clickEffect(view);
                // Root entries are matched by name. Some need an exact name, others only a
                // substring or prefix, and a name that matches nothing does nothing.
                FileItem root = (FileItem) ListUtils.getItem(position, fragment.rootAdapter.items);
                if (root.name.contains("拔出U盘")) {
                    new ConfirmDialog(fragment.activity, fragment.context, "建议先关闭应用管家后再拔出U盘", "", "关闭管家", "取消", new DialogAction(23)).show();
                    return;
                } else if (root.name.equals("扫描")) {
                    new ConfirmDialog(fragment.activity, fragment.context, new FileActionHandler(fragment, position)).show();
                    return;
                } else if (root.name.equals("清理")) {
                    // If the cleaning screen fails to start, the exception is swallowed and the
                    // click has no effect.
                    try {
                        ((BaseActivity) fragment.activity).startActivity(CleanActivity.class);
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                } else if (root.name.equals("设置")) {
                    // Settings, search and the address list get a new listener of a given type,
                    // which routes their callbacks back into this same fragment.
                    new SettingsDialog(fragment.activity, fragment.context, new FileListListener(fragment, 9)).show();
                    return;
                } else if (root.name.contains("搜索")) {
                    // Search needs at least one place to look: an internal storage path or a saved
                    // USB path.
                    if (ActionHelper.deviceEnv.getStoragePath().isEmpty() && AppState.config.usbPaths.size() == 0) {
                        Toaster.show("没有内部存储(SD卡)，也没有U盘，让我搜啥？");
                        return;
                    } else {
                        new SearchDialog(fragment.activity, fragment.context, new FileListListener(fragment, 0)).show();
                        return;
                    }
                } else if (root.name.contains("互传")) {
                    RuntimeState state = RuntimeState.instance;
                    // The transfer target is reset first so a path from an earlier click cannot
                    // survive. Internal storage wins; otherwise the first USB path that exists and
                    // is writable is used, and a path that throws is skipped.
                    state.transferName = "";
                    state.transferPath = "";
                    if (!ActionHelper.deviceEnv.getStoragePath().isEmpty()) {
                        state.transferName = "内部存储";
                        state.transferPath = ActionHelper.deviceEnv.getStoragePath();
                    } else {
                        AppConfig config = AppState.config;
                        if (!config.usbPaths.isEmpty()) {
                            Iterator it = config.usbPaths.iterator();
                            while (it.hasNext()) {
                                try {
                                    File file = new File((String) it.next());
                                    if (file.exists() && file.canWrite()) {
                                        state.transferName = file.getName();
                                        state.transferPath = file.getPath();
                                        break;
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                    // An empty path after both checks means no usable storage, so the share dialog
                    // is not opened.
                    if (RuntimeState.instance.transferPath.isEmpty()) {
                        Toaster.show("此设备既没有SD卡，也没有插入U盘，不能使用文件互传");
                        return;
                    }
                    new FileShareDialog(fragment.activity, fragment.context).show();
                    return;
                } else if (root.name.equals("空目录")) {
                    new ConfirmDialog(fragment.activity, fragment.context, "是否要清理内部存储中的所有空文件夹？", "", "确定", "取消", new EmptyDirCleanCallback(fragment, 3)).show();
                    return;
                } else if (root.name.equals("收藏栏")) {
                    fragment.showCollections(false);
                    return;
                } else if (root.name.equals("Download")) {
                    try {
                        // The Download folder is created on demand, and the background job is
                        // queued only when it was just created. Creation errors are ignored and
                        // the folder opens anyway.
                        if (!new File(root.path).exists()) {
                            new File(root.path).mkdir();
                            RuntimeState.instance.executor.submit(new JobRunnable(15, root));
                        }
                    } catch (Exception ignored) {
                    }
                    fragment.updateStorageInfo(root);
                    // Its crumbs start from internal storage, so the path bar shows two levels:
                    // internal storage, then Download.
                    ArrayList crumbs = new ArrayList();
                    crumbs.add(new FileItem("内部存储", ActionHelper.deviceEnv.getStoragePath(), true));
                    crumbs.add(root);
                    fragment.pathAdapter.setItems(crumbs);
                    fragment.loadDirectory(root, false);
                    return;
                } else if (root.name.equals("内部存储")) {
                    fragment.updateStorageInfo(root);
                    ArrayList crumbs = new ArrayList();
                    crumbs.add(root);
                    fragment.pathAdapter.setItems(crumbs);
                    fragment.loadDirectory(root, false);
                    return;
                } else if (root.name.equals("根")) {
                    // The root entry becomes the only crumb, as with internal storage, but the
                    // storage info is not updated.
                    ArrayList crumbs = new ArrayList();
                    crumbs.add(root);
                    fragment.pathAdapter.setItems(crumbs);
                    fragment.loadDirectory(root, false);
                    return;
                } else if (root.name.startsWith("U盘")) {
                    // The unplug entry is inserted at the top only when the first entry does not
                    // already start with "拔出", so repeated drive clicks do not add copies.
                    fragment.usbPlugged = true;
                    if (!((FileItem) ListUtils.getItem(0, fragment.rootAdapter.items)).name.startsWith("拔出")) {
                        fragment.rootAdapter.insertItem(0, new FileItem("拔出U盘", "", false));
                    }
                    // Write access is repaired only for a drive that has neither a document tree
                    // nor plain file write access. Once a tree is stored on the item, later clicks
                    // skip this block.
                    if (root.document == null && !new File(root.path).canWrite()) {
                        DeviceEnv deviceEnv = ActionHelper.deviceEnv;
                        if (deviceEnv.hasRoot()) {
                            // Remount the drive read-write through root
                            BackgroundExecutor.command("umount " + root.path).exec();
                            // substring(9) drops the first nine characters of the path. For
                            // "/storage/ABCD-1234" it leaves "ABCD-1234", so the mount source
                            // becomes /mnt/media_rw/ABCD-1234.
                            BackgroundExecutor.command("mount -o rw,nosuid,nodev,noexec,noatime,fsuid=1023,fsgid=1023,gid=9997,mask=7 -t sdcardfs /mnt/media_rw/" + root.path.substring(9) + " " + root.path).exec();
                        }
                        // If the drive is still not writable, a tree URI saved under this path in
                        // UriStorage is used. A missing key or non-string value leaves the string
                        // empty, because the exception is caught.
                        if (!new File(root.path).canWrite()) {
                            UriStorage uriStorage = UriStorage.instance;
                            String drivePath = root.path;
                            String storedUri = "";
                            try {
                                storedUri = uriStorage.json.get(drivePath).getAsString();
                            } catch (Exception ignored) {
                            }
                            if (storedUri.isEmpty()) {
                                try {
                                    Intent intent = null;
                                    // On API 24 and later the volume's own picker intent opens at
                                    // this drive. When the volume is not found, or on older
                                    // versions, a plain tree picker is used instead. The result
                                    // returns under request code 8000.
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        StorageVolume storageVolume = ((StorageManager) fragment.context.getSystemService(Context.STORAGE_SERVICE)).getStorageVolume(new File(root.path));
                                        if (storageVolume != null) {
                                            Log.e("申请权限", root.path);
                                            intent = storageVolume.createOpenDocumentTreeIntent();
                                        }
                                    }
                                    if (intent == null && Build.VERSION.SDK_INT >= 21) {
                                        intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                                    }
                                    if (intent != null) {
                                        intent.setAction("android.intent.action.OPEN_DOCUMENT_TREE");
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        fragment.startActivityForResult(intent, 8000);
                                    }
                                } catch (Exception ignored) {
                                }
                            } else {
                                Context context = fragment.context;
                                String savedUri = "";
                                try {
                                    savedUri = uriStorage.json.get(drivePath).getAsString();
                                } catch (Exception ignored) {
                                }
                                // Stores the saved tree on the item, so the write-access check
                                // above passes over it next time.
                                root.document = DocumentFile.fromTreeUri(context, Uri.parse(savedUri));
                            }
                        }
                    }
                    // The drive opens right away in every case, even while a picker is still
                    // showing.
                    fragment.updateStorageInfo(root);
                    ArrayList crumbs = new ArrayList();
                    crumbs.add(root);
                    fragment.pathAdapter.setItems(crumbs);
                    fragment.loadDirectory(root, false);
                    return;
                } else {
                    return;
                }
            default:
                ActionHelper.clickEffect(view);
                ActionHelper.clickEffect(view);
                // Crumbs with an empty path are temporary listings. The collections crumb reopens
                // the collections, a search results crumb falls through to the trimming below, and
                // any other shows a toast.
                if (((FileItem) ListUtils.getItem(position, fragment.pathAdapter.items)).path.isEmpty()) {
                    if (((FileItem) ListUtils.getItem(position, fragment.pathAdapter.items)).name.startsWith("收藏栏")) {
                        fragment.showCollections(false);
                        return;
                    } else if (!((FileItem) ListUtils.getItem(position, fragment.pathAdapter.items)).name.startsWith("搜索结果")) {
                        Toaster.show("此目录是临时目录，无法点击刷新");
                        return;
                    }
                }
                // Clicking the last crumb does nothing unless it is also the first; a single crumb
                // is simply reloaded. Otherwise every crumb after position is removed from the
                // end. With 5 crumbs and position 1, n runs from 1 to 3 and removes indices 4, 3
                // and 2, leaving 2.
                if (position != fragment.pathAdapter.getItemCount() - 1 || position == 0) {
                    int count = fragment.pathAdapter.getItemCount();
                    for (int n = 1; count - (position + 1) >= n; n++) {
                        fragment.pathAdapter.removeItem(count - n);
                    }
                    // A search results crumb restores the stored results list instead of loading a
                    // directory.
                    if (((FileItem) ListUtils.getItem(position, fragment.pathAdapter.items)).name.startsWith("搜索结果")) {
                        ArrayList results = fragment.searchResults;
                        ItemAdapter adapter = fragment.fileAdapter;
                        adapter.setItems(results);
                        return;
                    }
                    fragment.loadDirectory((FileItem) ListUtils.getItem(position, fragment.pathAdapter.items), false);
                    return;
                }
                return;
        }
    }

    /**
     * Returning true consumes the key at the list edge.
     */
    @Override
    public final boolean onInBorderKeyEvent(int direction, View view) {
        boolean handled;
        boolean consumed = true;
        switch (this.type) {
            case 3:
                // Type 3: right, left and down shake the view and keep focus where it is, while up
                // moves focus away.
                if (direction == View.FOCUS_RIGHT) {
                    ActionHelper.shakeHorizontal(333, view);
                } else if (direction == View.FOCUS_UP) {
                    // Up goes to the multi-select menu in select mode, and to the path bar otherwise.
                    if (fragment.selectMode) {
                        fragment.rootListView.requestFocus();
                    } else {
                        fragment.pathListView.requestFocus();
                    }
                } else if (direction == View.FOCUS_LEFT) {
                    ActionHelper.shakeHorizontal(288, view);
                } else if (direction == View.FOCUS_DOWN) {
                    ActionHelper.shakeVertical(289, view);
                } else {
                    consumed = false;
                }
                return consumed;
            default:
                // Any other type: left always goes to the reload button and up to the root list.
                // Down goes to the file grid only when it has items, and right to the paste button
                // only while it is visible; otherwise the view shakes.
                if (direction == View.FOCUS_LEFT) {
                    fragment.reloadButton.requestFocus();
                } else if (direction == View.FOCUS_UP) {
                    fragment.rootListView.requestFocus();
                } else if (direction == View.FOCUS_DOWN) {
                    if (fragment.fileAdapter.getItemCount() > 0) {
                        fragment.fileGridView.requestFocus();
                    } else {
                        ActionHelper.shakeVertical(333, view);
                    }
                } else if (direction == View.FOCUS_RIGHT) {
                    if (fragment.pasteButton.getVisibility() == View.VISIBLE) {
                        fragment.pasteButton.requestFocus();
                    } else {
                        ActionHelper.shakeHorizontal(288, view);
                    }
                } else {
                    // Directions not listed return false, so the key is left unconsumed.
                    handled = false;
                    return handled;
                }
                handled = true;
                return handled;
        }
    }

    @Override
    public final boolean onItemLongClick(ItemAdapter adapter, View view, int position) {
        // A long click skips the selection and directory checks of onItemClick, always opens the
        // file menu and consumes the event.
        ActionHelper.clickEffect(1000, view);
        fragment.showFileMenu(position);
        return true;
    }

    @Override
    public final void updateItem(FileItem fileItem) {
        // Reloads whatever directory the last crumb points at; the given item is not used.
        ItemAdapter crumbs = fragment.pathAdapter;
        fragment.loadDirectory((FileItem) ListUtils.getItem(crumbs.getItemCount() - 1, crumbs.items), false);
    }

    @Override
    public final void onInstallResult(InstallResult result) {
        // The loading dialog is closed before any outcome is shown.
        fragment.loadingDialog.closeDialog();
        if (result.success) {
            Toasts.showSuccess("安装成功", true);
        } else if (result.code == -111) {
            Toasts.showError(result.message, false);
        } else {
            Toasts.showError("安装失败，调用系统安装器\n" + result.message, false);
            ActionHelper.installApk(fragment.context, fragment.selectedItem.path);
        }
    }

    public final void refreshPath() {
        // Refreshes only when the first crumb has a real path. A temporary listing, whose first
        // crumb has an empty path, is left as it is.
        if (!((FileItem) ListUtils.getItem(0, fragment.pathAdapter.items)).path.isEmpty()) {
            ItemAdapter crumbs = fragment.pathAdapter;
            fragment.loadDirectory((FileItem) ListUtils.getItem(crumbs.getItemCount() - 1, crumbs.items), false);
        }
    }
}
