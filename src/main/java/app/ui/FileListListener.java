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
import app.archive.ArchiveHelper;
import app.base.BaseFragment;
import app.base.DialogOwner;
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
import app.scheduler.MainScheduler;
import app.exec.BackgroundExecutor;
import app.core.AccountConfig;
import app.core.ActionHelper;
import app.core.AppContainer;
import app.core.AppState;
import app.core.Constants;
import app.core.CopyResult;
import app.core.DeviceEnv;
import app.core.Dialogs;
import app.core.PushTarget;
import app.core.ScanCallback;
import app.core.UriStorage;

import androidx.documentfile.provider.DocumentFile;

/**
 * Handles clicks, long clicks, edge key events and dialog results for the file manager page. The
 * constructor argument picks the role: 1 is the file list, 4 the multi-select menu, 5 the root
 * list, 3 a key-border variant, and any other value the path bar.
 */
public final class FileListListener implements ItemClickListener, ItemLongClickListener, TvRecyclerView.OnInBorderKeyEventListener, DialogResultListener, ScanCallback {
    public final int type;
    public final FileManagerFragment page;

    public FileListListener(FileManagerFragment fileManagerFragment, int i) {
        this.type = i;
        this.page = fileManagerFragment;
    }

    /**
     * For type 8 the text is the target address from the address list dialog. Every other type
     * passes the text to the page's startSend.
     */
    public final void onInputEntered(String str) {
        switch (this.type) {
            case 8:
                BaseFragment fragment = this.page;
                new SendDialog(fragment.activity, fragment.context, str, new ArchiveHelper(fragment, 27, str)).show();
                return;
            default:
                this.page.startSend(str);
                return;
        }
    }

    @Override
    public final void onItemClick(ItemAdapter itemAdapter, View view, int i) {
        FileManagerFragment fileManagerFragment = this.page;
        switch (this.type) {
            // A file-list click toggles the item in select mode, opens a directory, or shows the
            // file menu for a file, checked in that order.
            case 1:
                FileItem fileItem = (FileItem) ListUtils.getItem(i, fileManagerFragment.fileAdapter.items);
                // Only files get the click effect. Directories get visual feedback through the
                // navigation below.
                if (!fileItem.isDirectory) {
                    ActionHelper.clickEffect(view);
                }
                if (fileManagerFragment.selectMode) {
                    boolean z = !fileItem.selected;
                    fileItem.selected = z;
                    // The changed item is written back with setItem so the row redraws with its
                    // new check state.
                    fileManagerFragment.fileAdapter.setItem(i, fileItem);
                    return;
                } else if (fileItem.isDirectory) {
                    // On API 30 and later, the Android/data directory is reached through a
                    // persisted document tree grant, not plain file access.
                    if (fileItem.path.equals("/" + AppContainer.instance.androidDir + "/data/")) {
                        boolean z2 = Build.VERSION.SDK_INT >= 30;
                        if (z2) {
                            boolean z3 = false;
                            for (UriPermission uriPermission : fileManagerFragment.context.getContentResolver().getPersistedUriPermissions()) {
                                String uriString = uriPermission.getUri().toString();
                                // The percent-encoded URI is the tree for
                                // primary:<androidDir>/data. It must match the persisted grant
                                // exactly, or the picker is shown again.
                                if (uriString.equals("content://com.android.externalstorage.documents/tree/primary%3A" + AppContainer.instance.androidDir + "%2Fdata")) {
                                    z3 = true;
                                }
                            }
                            if (!z3) {
                                Uri parse = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A" + AppContainer.instance.androidDir + "%2Fdata");
                                DocumentFile n = DocumentFile.fromTreeUri(fileManagerFragment.context, parse);
                                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                                // 67 | 128 is read, write, persistable and prefix URI grant, so
                                // the grant can be persisted and covers subfolders.
                                intent.setFlags(67 | 128);
                                intent.putExtra("android.provider.extra.INITIAL_URI", n.getUri());
                                try {
                                    // The result arrives later under request code 1001. Navigation
                                    // below goes ahead right away, whether or not the picker could
                                    // start.
                                    fileManagerFragment.startActivityForResult(intent, 1001);
                                } catch (Exception unused) {
                                }
                            }
                        }
                    }
                    // The folder is appended to the path bar, and focus moves to its last entry
                    // before the listing loads.
                    fileManagerFragment.pathAdapter.addItem(fileItem);
                    fileManagerFragment.pathListView.requestFocus();
                    fileManagerFragment.pathListView.setSelection(fileManagerFragment.pathAdapter.getItemCount() - 1);
                    fileManagerFragment.loadDirectory(fileItem, false);
                    return;
                } else {
                    fileManagerFragment.showFileMenu(i);
                    return;
                }
            // Menu labels are matched by substring, and the first match wins. Keep this order when
            // adding labels that share words.
            case 4:
                FileItem fileItem2 = (FileItem) ListUtils.getItem(i, fileManagerFragment.multiSelectMenu.items);
                Log.e("多选模式", fileItem2.name);
                if (fileItem2.name.contains("退出")) {
                    fileManagerFragment.clearSelection();
                    return;
                } else if (fileItem2.name.contains("全选")) {
                    for (int i5 = 0; i5 < fileManagerFragment.fileAdapter.getItemCount(); i5++) {
                        FileItem fileItem3 = (FileItem) ListUtils.getItem(i5, fileManagerFragment.fileAdapter.items);
                        if (!fileItem3.selected) {
                            fileItem3.selected = true;
                            fileManagerFragment.fileAdapter.setItem(i5, fileItem3);
                        }
                    }
                    return;
                } else if (fileItem2.name.contains("不选")) {
                    for (int i6 = 0; i6 < fileManagerFragment.fileAdapter.getItemCount(); i6++) {
                        FileItem fileItem4 = (FileItem) ListUtils.getItem(i6, fileManagerFragment.fileAdapter.items);
                        if (fileItem4.selected) {
                            fileItem4.selected = false;
                            fileManagerFragment.fileAdapter.setItem(i6, fileItem4);
                        }
                    }
                    return;
                } else if (fileItem2.name.contains("目录")) {
                    for (int i7 = 0; i7 < fileManagerFragment.fileAdapter.getItemCount(); i7++) {
                        FileItem fileItem5 = (FileItem) ListUtils.getItem(i7, fileManagerFragment.fileAdapter.items);
                        if (fileItem5.isDirectory) {
                            if (!fileItem5.selected) {
                                fileItem5.selected = true;
                                fileManagerFragment.fileAdapter.setItem(i7, fileItem5);
                            }
                        } else if (fileItem5.selected) {
                            fileItem5.selected = false;
                            fileManagerFragment.fileAdapter.setItem(i7, fileItem5);
                        }
                    }
                    return;
                } else if (fileItem2.name.contains("文件")) {
                    for (int i8 = 0; i8 < fileManagerFragment.fileAdapter.getItemCount(); i8++) {
                        FileItem fileItem6 = (FileItem) ListUtils.getItem(i8, fileManagerFragment.fileAdapter.items);
                        if (!fileItem6.isDirectory) {
                            if (!fileItem6.selected) {
                                fileItem6.selected = true;
                                fileManagerFragment.fileAdapter.setItem(i8, fileItem6);
                            }
                        } else if (fileItem6.selected) {
                            fileItem6.selected = false;
                            fileManagerFragment.fileAdapter.setItem(i8, fileItem6);
                        }
                    }
                    return;
                } else if (fileItem2.name.contains("应用")) {
                    for (int i9 = 0; i9 < fileManagerFragment.fileAdapter.getItemCount(); i9++) {
                        FileItem fileItem7 = (FileItem) ListUtils.getItem(i9, fileManagerFragment.fileAdapter.items);
                        if (ActionHelper.isApk(fileItem7.name)) {
                            if (!fileItem7.selected) {
                                fileItem7.selected = true;
                                fileManagerFragment.fileAdapter.setItem(i9, fileItem7);
                            }
                        } else if (fileItem7.selected) {
                            fileItem7.selected = false;
                            fileManagerFragment.fileAdapter.setItem(i9, fileItem7);
                        }
                    }
                    return;
                } else {
                    // Every remaining label acts on the checked items, rebuilt here into the
                    // page's checkedItems.
                    ArrayList arrayList = fileManagerFragment.checkedItems;
                    arrayList.clear();
                    // An install action keeps only checked APKs. With no APK checked the list is
                    // empty, and the toast below is shown.
                    boolean contains = fileItem2.name.contains("安装");
                    for (int i10 = 0; i10 < fileManagerFragment.fileAdapter.getItemCount(); i10++) {
                        FileItem fileItem8 = (FileItem) ListUtils.getItem(i10, fileManagerFragment.fileAdapter.items);
                        if (fileItem8.selected && (!contains || ActionHelper.isApk(fileItem8.name))) {
                            arrayList.add(fileItem8);
                        }
                    }
                    if (arrayList.size() == 0) {
                        Toaster.show("请选中你要操作的文件或目录");
                        return;
                    } else if (fileItem2.name.contains("复制")) {
                        // Copy and cut only record the items and show the paste button. Nothing is
                        // moved until paste is pressed.
                        fileManagerFragment.clearSelection();
                        fileManagerFragment.pasteText.setText("已复制：" + arrayList.size() + "个项目");
                        fileManagerFragment.pasteButton.setVisibility(0);
                        fileManagerFragment.pasteText.setVisibility(0);
                        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(fileManagerFragment.pasteButton, View.TRANSLATION_X.getName(), 0.0f, 20.0f);
                        ofFloat.setDuration(500L);
                        // With 4 cycles over 500 ms, each wobble lasts 125 ms. The sine swings
                        // between -20 and +20 px and ends at 0.
                        ofFloat.setInterpolator(new CycleInterpolator(4.0f));
                        ofFloat.start();
                        return;
                    } else if (fileItem2.name.contains("剪切")) {
                        fileManagerFragment.clearSelection();
                        fileManagerFragment.pasteText.setText("已剪切：" + arrayList.size() + "个项目");
                        fileManagerFragment.pasteButton.setVisibility(0);
                        fileManagerFragment.pasteText.setVisibility(0);
                        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(fileManagerFragment.pasteButton, View.TRANSLATION_X.getName(), 0.0f, 20.0f);
                        ofFloat2.setDuration(500L);
                        ofFloat2.setInterpolator(new CycleInterpolator(4.0f));
                        ofFloat2.start();
                        return;
                    } else if (fileItem2.name.contains("传送")) {
                        fileManagerFragment.clearSelection();
                        AccountConfig accountConfig = AppState.config;
                        // With exactly one saved target, the send dialog opens directly. Otherwise
                        // the user picks an address, which returns through type 8.
                        if (accountConfig.pushTargets.size() == 1) {
                            String str = ((PushTarget) accountConfig.pushTargets.get(0)).address;
                            new SendDialog(fileManagerFragment.activity, fileManagerFragment.context, str, new ArchiveHelper(fileManagerFragment, 27, str)).show();
                            return;
                        }
                        new IpListDialog(fileManagerFragment.activity, fileManagerFragment.context, new FileListListener(fileManagerFragment, 8)).show();
                        return;
                    } else if (fileItem2.name.contains("删除")) {
                        fileManagerFragment.clearSelection();
                        fileManagerFragment.loadingDialog.showWithTitle("删除中");
                        androidx.fragment.app.x0_2 task = new androidx.fragment.app.x0_2(20, arrayList);
                        // Deletion runs on the IO scheduler, and its result is delivered on the
                        // main thread.
                        new d6.c(0, task).d(i6.f_2.a).a(MainScheduler.get()).b(new FileOperationObserver(fileManagerFragment, 0));
                        return;
                    } else if (fileItem2.name.contains("压缩")) {
                        fileManagerFragment.clearSelection();
                        fileManagerFragment.showCompressDialog(true);
                        return;
                    } else {
                        fileManagerFragment.clearSelection();
                        // Any other label is passed to the multi-file dialog as its action name.
                        new MultiFileDialog(fileManagerFragment.activity, fileManagerFragment.context, fileItem2.name, arrayList, new FileTaskCallback(8)).show();
                        return;
                    }
                }
            // Root-list entries are matched by label. Some use equals and others use startsWith or
            // contains, so a renamed label can stop matching.
            case 5:
                ActionHelper.clickEffect(view);
                ActionHelper.clickEffect(view);
                FileItem fileItem9 = (FileItem) ListUtils.getItem(i, fileManagerFragment.rootAdapter.items);
                if (fileItem9.name.contains("拔出U盘")) {
                    new ConfirmDialog(fileManagerFragment.activity, fileManagerFragment.context, "建议先关闭应用管家后再拔出U盘", "", "关闭管家", "取消", new DialogAction(23)).show();
                    return;
                } else if (fileItem9.name.equals("扫描")) {
                    new ConfirmDialog(fileManagerFragment.activity, fileManagerFragment.context, new FileActionHandler(fileManagerFragment, i)).show();
                    return;
                } else if (fileItem9.name.equals("清理")) {
                    try {
                        ((DialogOwner) fileManagerFragment.activity).startActivity(CleanActivity.class);
                        return;
                    } catch (Exception unused2) {
                        return;
                    }
                } else if (fileItem9.name.equals("设置")) {
                    new SettingsDialog(fileManagerFragment.activity, fileManagerFragment.context, new FileListListener(fileManagerFragment, 9)).show();
                    return;
                } else if (fileItem9.name.contains("搜索")) {
                    // Search needs internal storage or at least one USB path.
                    if (ActionHelper.deviceEnv.getStoragePath().isEmpty() && AppState.config.usbPaths.size() == 0) {
                        Toaster.show("没有内部存储(SD卡)，也没有U盘，让我搜啥？");
                        return;
                    } else {
                        new SearchDialog(fileManagerFragment.activity, fileManagerFragment.context, new FileListListener(fileManagerFragment, 0)).show();
                        return;
                    }
                } else if (fileItem9.name.contains("互传")) {
                    Constants constants = AppContainer.instance;
                    // The transfer target is reset first, so a value from an earlier run cannot
                    // survive when no storage is found now.
                    constants.transferName = "";
                    constants.transferPath = "";
                    if (!ActionHelper.deviceEnv.getStoragePath().isEmpty()) {
                        constants.transferName = "内部存储";
                        constants.transferPath = ActionHelper.deviceEnv.getStoragePath();
                    } else {
                        AccountConfig accountConfig2 = AppState.config;
                        if (!accountConfig2.usbPaths.isEmpty()) {
                            Iterator it = accountConfig2.usbPaths.iterator();
                            while (it.hasNext()) {
                                try {
                                    File file = new File((String) it.next());
                                    // Internal storage is preferred. Otherwise the first USB path
                                    // that exists and is writable is used.
                                    if (file.exists() && file.canWrite()) {
                                        Constants constants2 = AppContainer.instance;
                                        constants2.transferName = file.getName();
                                        constants2.transferPath = file.getPath();
                                        break;
                                    }
                                } catch (Exception unused3) {
                                }
                            }
                        }
                    }
                    if (AppContainer.instance.transferPath.isEmpty()) {
                        Toaster.show("此设备既没有SD卡，也没有插入U盘，不能使用文件互传");
                        return;
                    }
                    new FileShareDialog(fileManagerFragment.activity, fileManagerFragment.context).show();
                    return;
                } else if (fileItem9.name.equals("空目录")) {
                    new ConfirmDialog(fileManagerFragment.activity, fileManagerFragment.context, "是否要清理内部存储中的所有空文件夹？", "", "确定", "取消", new EmptyDirCleanCallback(fileManagerFragment, 3)).show();
                    return;
                } else if (fileItem9.name.equals("收藏栏")) {
                    fileManagerFragment.showCollections(false);
                    return;
                } else if (fileItem9.name.equals("Download")) {
                    // A missing Download folder is created before it is shown. Failures are
                    // ignored, and the page still navigates to it.
                    try {
                        if (!new File(fileItem9.path).exists()) {
                            new File(fileItem9.path).mkdir();
                            AppContainer.instance.executor.submit(new androidx.activity.d_2(15, fileItem9));
                        }
                    } catch (Exception unused4) {
                    }
                    fileManagerFragment.updateStorageInfo(fileItem9);
                    // The path bar becomes internal storage followed by Download, so going back
                    // leads to internal storage.
                    ArrayList arrayList2 = new ArrayList();
                    arrayList2.add(new FileItem("内部存储", ActionHelper.deviceEnv.getStoragePath(), true));
                    arrayList2.add(fileItem9);
                    fileManagerFragment.pathAdapter.setItems(arrayList2);
                    fileManagerFragment.loadDirectory(fileItem9, false);
                    return;
                } else if (fileItem9.name.equals("内部存储")) {
                    fileManagerFragment.updateStorageInfo(fileItem9);
                    ArrayList arrayList3 = new ArrayList();
                    arrayList3.add(fileItem9);
                    fileManagerFragment.pathAdapter.setItems(arrayList3);
                    fileManagerFragment.loadDirectory(fileItem9, false);
                    return;
                } else if (fileItem9.name.equals("根")) {
                    ArrayList arrayList4 = new ArrayList();
                    arrayList4.add(fileItem9);
                    fileManagerFragment.pathAdapter.setItems(arrayList4);
                    fileManagerFragment.loadDirectory(fileItem9, false);
                    return;
                } else if (fileItem9.name.startsWith("U盘")) {
                    fileManagerFragment.usbPlugged = true;
                    // The eject entry is inserted at the top only once. This relies on index 0 of
                    // the root list being non-empty.
                    if (!((FileItem) ListUtils.getItem(0, fileManagerFragment.rootAdapter.items)).name.startsWith("拔出")) {
                        fileManagerFragment.rootAdapter.insertItem(0, new FileItem("拔出U盘", "", false));
                    }
                    // Write access is set up only when the drive has no document handle and is not
                    // writable as a plain file.
                    if (fileItem9.document == null && !new File(fileItem9.path).canWrite()) {
                        DeviceEnv deviceEnv = ActionHelper.deviceEnv;
                        if (deviceEnv.hasRoot()) {
                            // Remount the drive read-write through root
                            BackgroundExecutor.command("umount " + fileItem9.path).exec();
                            // substring(9) drops the first nine characters, so /storage/ABCD-1234
                            // is mounted from /mnt/media_rw/ABCD-1234.
                            BackgroundExecutor.command("mount -o rw,nosuid,nodev,noexec,noatime,fsuid=1023,fsgid=1023,gid=9997,mask=7 -t sdcardfs /mnt/media_rw/" + fileItem9.path.substring(9) + " " + fileItem9.path).exec();
                        }
                        // Checked again because the remount may not run or may not help. Without
                        // root this is the first fallback.
                        if (!new File(fileItem9.path).canWrite()) {
                            UriStorage uriStorage = UriStorage.instance;
                            String str2 = fileItem9.path;
                            String e = "";
                            try {
                                e = uriStorage.json.get(str2).getAsString();
                            } catch (Exception unused5) {
                            }
                            // No stored tree URI for this path: ask the user for one. The result
                            // comes back under request code 8000.
                            if (e.isEmpty()) {
                                try {
                                    Intent intent2 = null;
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        StorageVolume storageVolume = ((StorageManager) fileManagerFragment.context.getSystemService(Context.STORAGE_SERVICE)).getStorageVolume(new File(fileItem9.path));
                                        if (storageVolume != null) {
                                            Log.e("申请权限", fileItem9.path);
                                            intent2 = storageVolume.createOpenDocumentTreeIntent();
                                        }
                                    }
                                    // Used when the volume-specific intent cannot be built.
                                    if (intent2 == null && Build.VERSION.SDK_INT >= 21) {
                                        intent2 = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                                    }
                                    if (intent2 != null) {
                                        // addFlags(3) asks for read and write URI grants.
                                        intent2.setAction("android.intent.action.OPEN_DOCUMENT_TREE");
                                        intent2.addFlags(3);
                                        fileManagerFragment.startActivityForResult(intent2, 8000);
                                    }
                                } catch (Exception unused6) {
                                }
                            } else {
                                Context context = fileManagerFragment.context;
                                String str3 = fileItem9.path;
                                String savedUri = "";
                                try {
                                    savedUri = uriStorage.json.get(str3).getAsString();
                                } catch (Exception unused7) {
                                }
                                // With a stored URI, the drive is opened through it, and no prompt
                                // is shown.
                                fileItem9.document = DocumentFile.fromTreeUri(context, Uri.parse(savedUri));
                            }
                        }
                    }
                    // The listing loads right away, even while a permission prompt is still
                    // pending.
                    fileManagerFragment.updateStorageInfo(fileItem9);
                    ArrayList arrayList5 = new ArrayList();
                    arrayList5.add(fileItem9);
                    fileManagerFragment.pathAdapter.setItems(arrayList5);
                    fileManagerFragment.loadDirectory(fileItem9, false);
                    return;
                } else {
                    return;
                }
            // Path-bar click. Entries with an empty path are temporary lists. Only collections and
            // search results can be reopened; any other such entry is refused.
            default:
                ActionHelper.clickEffect(view);
                ActionHelper.clickEffect(view);
                if (((FileItem) ListUtils.getItem(i, fileManagerFragment.pathAdapter.items)).path.isEmpty()) {
                    if (((FileItem) ListUtils.getItem(i, fileManagerFragment.pathAdapter.items)).name.startsWith("收藏栏")) {
                        fileManagerFragment.showCollections(false);
                        return;
                    } else if (!((FileItem) ListUtils.getItem(i, fileManagerFragment.pathAdapter.items)).name.startsWith("搜索结果")) {
                        Toaster.show("此目录是临时目录，无法点击刷新");
                        return;
                    }
                }
                // Clicking the last entry does nothing unless it is also the first entry, which
                // reloads the root.
                if (i != fileManagerFragment.pathAdapter.getItemCount() - 1 || i == 0) {
                    int a = fileManagerFragment.pathAdapter.getItemCount();
                    // Trims every entry after the clicked one. For example, with 5 entries and
                    // index 2, indices 4 and 3 are removed.
                    for (int i13 = 1; a - (i + 1) >= i13; i13++) {
                        fileManagerFragment.pathAdapter.removeItem(a - i13);
                    }
                    // Search results are restored from the cached list instead of being read from
                    // disk.
                    if (((FileItem) ListUtils.getItem(i, fileManagerFragment.pathAdapter.items)).name.startsWith("搜索结果")) {
                        ArrayList arrayList6 = fileManagerFragment.searchResults;
                        ItemAdapter itemAdapter2 = fileManagerFragment.fileAdapter;
                        itemAdapter2.setItems(arrayList6);
                        return;
                    }
                    fileManagerFragment.loadDirectory((FileItem) ListUtils.getItem(i, fileManagerFragment.pathAdapter.items), false);
                    return;
                }
                return;
        }
    }

    /**
     * 17, 33, 66 and 130 are View.FOCUS_LEFT, FOCUS_UP, FOCUS_RIGHT and FOCUS_DOWN. Returning true
     * consumes the key at the list edge.
     */
    @Override
    public final boolean onInBorderKeyEvent(int i, View view) {
        boolean z;
        FileManagerFragment fileManagerFragment = this.page;
        boolean z2 = true;
        switch (this.type) {
            case 3:
                if (i == 66) {
                    ActionHelper.shakeHorizontal(333, view);
                } else if (i == 33) {
                    // Up goes to the file list in select mode, and to the path bar otherwise.
                    if (fileManagerFragment.selectMode) {
                        fileManagerFragment.rootListView.requestFocus();
                    } else {
                        fileManagerFragment.pathListView.requestFocus();
                    }
                } else if (i == 17) {
                    ActionHelper.shakeHorizontal(288, view);
                } else if (i == 130) {
                    ActionHelper.shakeVertical(289, view);
                } else {
                    z2 = false;
                }
                return z2;
            default:
                if (i == 17) {
                    fileManagerFragment.reloadButton.requestFocus();
                } else if (i == 33) {
                    fileManagerFragment.rootListView.requestFocus();
                } else if (i == 130) {
                    // Down moves into the grid only when it has items. An empty grid gets a shake
                    // instead.
                    if (fileManagerFragment.fileAdapter.getItemCount() > 0) {
                        fileManagerFragment.fileGridView.requestFocus();
                    } else {
                        ActionHelper.shakeVertical(333, view);
                    }
                } else if (i == 66) {
                    // Right reaches the paste button only while it is visible.
                    if (fileManagerFragment.pasteButton.getVisibility() == 0) {
                        fileManagerFragment.pasteButton.requestFocus();
                    } else {
                        ActionHelper.shakeHorizontal(288, view);
                    }
                } else {
                    z = false;
                    return z;
                }
                z = true;
                return z;
        }
    }

    /**
     * A long click always opens the file menu and consumes the event, in select mode too.
     */
    @Override
    public final boolean onItemLongClick(ItemAdapter itemAdapter, View view, int i) {
        FileManagerFragment fileManagerFragment = this.page;
        ActionHelper.clickEffect(1000, view);
        fileManagerFragment.showFileMenu(i);
        return true;
    }

    /**
     * Going up reloads whatever is now the last path-bar entry.
     */
    @Override
    public final void updateItem(FileItem fileItem) {
        FileManagerFragment fileManagerFragment = this.page;
        ItemAdapter itemAdapter = fileManagerFragment.pathAdapter;
        fileManagerFragment.loadDirectory((FileItem) ListUtils.getItem(itemAdapter.getItemCount() - 1, itemAdapter.items), false);
    }

    @Override
    public final void onInstallResult(CopyResult copyResult) {
        FileManagerFragment fileManagerFragment = this.page;
        fileManagerFragment.loadingDialog.closeDialog();
        if (copyResult.success) {
            Dialogs.showSuccess("安装成功", true);
        } else if (copyResult.code == -111) {
            Dialogs.showError(copyResult.message, false);
        } else {
            Dialogs.showError("安装失败，调用系统安装器\n" + copyResult.message, false);
            ActionHelper.installApk(fileManagerFragment.context, fileManagerFragment.selectedItem.path);
        }
    }

    /**
     * A first entry with an empty path means a temporary list, which has nothing on disk to
     * reload.
     */
    public final void refreshPath() {
        FileManagerFragment fileManagerFragment = this.page;
        if (!((FileItem) ListUtils.getItem(0, fileManagerFragment.pathAdapter.items)).path.isEmpty()) {
            ItemAdapter itemAdapter = fileManagerFragment.pathAdapter;
            fileManagerFragment.loadDirectory((FileItem) ListUtils.getItem(itemAdapter.getItemCount() - 1, itemAdapter.items), false);
        }
    }
}
