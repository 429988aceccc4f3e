/*
 * Delivers the results of background work on the main looper. One Handler subclass picks its
 * behaviour from the kind fixed at construction and casts the stored target to the type that kind
 * expects. Workers post a Message whose what code selects an action and whose obj carries the
 * payload, such as a path, a progress pair, a result object or text. The handler then updates
 * views, adapters and dialogs, or shared state such as AppState.config and RuntimeState.instance.
 * Several kinds reach a callback kept in a holder field and clear that field after delivering, and
 * some kinds re-post delayed empty messages to form a polling loop.
 */
package app.handler;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import app.util.ListenerUtils;
import app.dispatch.UploadRunnable;
import app.exec.ShellRunner;
import app.dispatch.FileActionCallback;
import app.dispatch.ItemClickCallback;

import com.hjq.toast.Toaster;
import com.weltatro.appmanage.ui.ActivityImage;
import com.weltatro.appmanage.ui.AppStorageActivity;
import com.weltatro.appmanage.ui.HomeActivity;
import com.weltatro.appmanage.ui.ImmersiveActivity;

import app.filebrowser.InfoItem;
import app.filebrowser.InfoItemAdapter;
import app.filebrowser.ThumbnailCallback;
import app.filebrowser.FileItem;
import app.filebrowser.AppTaskItem;
import app.filebrowser.StatusCallback;
import app.filebrowser.UploadTask;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import app.dispatch.DispatchHandler;

import app.dialog.ApkAbiCallback;
import app.dialog.FileMenuDialog;
import app.dialog.BatchAppDialog;
import app.dialog.MemoryCleanDialog;
import app.dialog.ConfirmDialog;
import app.dialog.UpdateDialog;
import app.dialog.IndexedItem;
import app.dialog.MultiFileDialog;
import app.dialog.OverwriteConfirmDialog;
import app.dialog.ResultInfo;
import app.dialog.StartPasswordDialog;

import app.download.IpLocation;

import app.filelist.RemoteShell;

import app.core.CallbackHolder;


import app.adapter.ItemAdapter;

import app.util.ListUtils;

import app.text.StringUtils;

import app.base.BaseFragment;

import app.model.PasteRequest;

import app.model.OutgoingFile;

import app.ui.AppManageFragment;
import app.ui.FileManagerFragment;
import app.ui.PasteJob;
import app.ui.FileTaskCallback;

import app.core.AppConfig;
import app.core.PasteState;
import app.core.RuntimeState;
import app.core.DeviceEnv;
import app.core.AppState;
import app.core.CommandCallback;
import app.core.CommandResult;
import app.core.RunnerCallback;
import app.core.InstallResult;
import app.core.Toasts;
import app.core.AdbCallback;
import app.core.AdbResult;
import app.core.PasteResult;
import app.core.RootChecker;
import app.core.InstallCallback;
import app.action.DialogAction;
import app.core.ActionHelper;

// Handler whose message handling is chosen by kind; target is the object the messages act on.
public final class MessageHandler extends Handler {
    /**
     * Fixed for the life of the handler and chooses the case that handleMessage runs, so one
     * instance serves a single kind of target.
     */
    public final int kind;
    /**
     * Each case casts this to its own expected type, so a target of the wrong type for the kind
     * throws ClassCastException on the first message that reaches a cast.
     */
    public final Object target;

    /**
     * Every message is handled on the thread of the given looper, and that thread must be the main
     * one because the cases touch views directly.
     */
    public MessageHandler(Object target, Looper mainLooper, int kind) {
        super(mainLooper);
        this.kind = kind;
        this.target = target;
    }

    /**
     * Within each case, msg.what picks the action and msg.obj is cast to the payload type that
     * action expects. What codes a case does not test are dropped without effect.
     */
    @Override
    public final void handleMessage(Message msg) {
        Object target = this.target;
        // Read once per message, though only kinds 12 and 18 use it.
        DeviceEnv deviceEnv = ActionHelper.deviceEnv;

        switch (this.kind) {
            default: {
                // Any kind without its own case lands here, and its target must be a
                // CallbackHolder whose callback is a ThumbnailCallback.
                if (msg.what == 100) {
                    // The cast happens only inside the what 100 branch, so other what codes are
                    // dropped before target is examined at all.
                    CallbackHolder holder = ((CallbackHolder) target);
                    ThumbnailCallback callback = (ThumbnailCallback) holder.callback;
                    if (callback != null) {
                        // msg.obj must be a String, and a null callback drops the message.
                        callback.onThumbnail((String) msg.obj);
                    }
                }
                break;
            }

            case 0: {
                // The holder cast runs before msg.what is tested, so every message of kind 0 needs
                // a CallbackHolder target.
                FileTaskCallback callback = (FileTaskCallback) ((CallbackHolder) target).callback;
                if (callback != null) {
                    // Both what 0 and what 1 carry an UnzipMessage: 0 delivers the final error and
                    // path, and 1 reports current out of total.
                    UnzipMessage message = (UnzipMessage) msg.obj;
                    if (msg.what == 0) {
                        callback.onResult(message.error, message.path);
                    } else if (msg.what == 1) {
                        callback.onProgress(message.current, message.total);
                    }
                }
                break;
            }

            case 2: {
                DispatchHandler dispatcher = (DispatchHandler) ((CallbackHolder) target).callback;
                if (dispatcher != null) {
                    if (msg.what == 0) {
                        // What 0 reports success with fixed text, and what 2 reports failure using
                        // msg.obj as the text.
                        dispatcher.onDownloadResult("下载完成", true);
                    } else if (msg.what == 1) {
                        // arg1 is used as the percent value directly. For example, arg1 = 42 sets
                        // the progress view to 42 and the label to "42%"; the dispatcher's target
                        // must be an UpdateDialog.
                        int percent = msg.arg1;
                        UpdateDialog view = (UpdateDialog) dispatcher.target;
                        view.progressView.setCurrentCount(percent);
                        view.percentText.setText(percent + "%");
                    } else if (msg.what == 2) {
                        dispatcher.onDownloadResult((String) msg.obj, false);
                    }
                }
                break;
            }

            case 3: {
                if (msg.what == 100) {
                    DispatchHandler dispatcher = (DispatchHandler) ((CallbackHolder) target).callback;
                    if (dispatcher != null) {
                        IpLocation data = (IpLocation) msg.obj;
                        // Example: with 6 rows, row 4 takes the ip and row 5 takes the location.
                        ItemAdapter adapter = (InfoItemAdapter) dispatcher.target;
                        // The second-to-last adapter row receives data.ip and the last row
                        // receives data.location, so the adapter must hold at least two rows.
                        int ipRow = adapter.getItemCount() - 2;
                        InfoItem ipItem = (InfoItem) ListUtils.getItem(ipRow, adapter.items);
                        ipItem.value = data.ip;
                        // The edited item is passed back through setItem so that the adapter
                        // redraws that row.
                        adapter.setItem(adapter.getItemCount() - 2, ipItem);
                        int locationRow = adapter.getItemCount() - 1;
                        InfoItem locationItem = (InfoItem) ListUtils.getItem(locationRow, adapter.items);
                        locationItem.value = data.location;
                        adapter.setItem(adapter.getItemCount() - 1, locationItem);
                    }
                }
                break;
            }

            case 5: {
                if (msg.what == 0) {
                    // The toast is shown first, and then the dialog is dismissed at once; other
                    // what codes leave the dialog open.
                    Toasts.showMessage("清理完成", true);
                    ((MemoryCleanDialog) target).dismissNow();
                }
                break;
            }

            case 6: {
                MultiFileDialog dialog = (MultiFileDialog) target;
                if (msg.what == 0) {
                    // What 0 replaces one row with the index and item that the IndexedItem pairs.
                    // What 100 ends the work by showing the confirm button and hiding the progress
                    // bar.
                    IndexedItem ref = (IndexedItem) msg.obj;
                    dialog.adapter.setItem(ref.index, ref.item);
                } else if (msg.what == 100) {
                    dialog.confirmButton.setVisibility(View.VISIBLE);
                    dialog.progressBar.setVisibility(View.GONE);
                }
                break;
            }

            case 7: {
                BatchAppDialog dialog = (BatchAppDialog) target;
                if (msg.what == 0) {
                    dialog.statusText.setText("已完成");
                } else if (msg.what == dialog.expectedWhat) {
                    // The ResultInfo index picks the row, and its name becomes that row's status
                    // text.
                    int row = ((ResultInfo) msg.obj).index;
                    AppTaskItem item = (AppTaskItem) ListUtils.getItem(row, dialog.adapter.items);
                    item.status = ((ResultInfo) msg.obj).name;
                    dialog.adapter.setItem(row, item);
                }
                break;
            }

            case 8: {
                // Only what 0 dismisses the dialog.
                if (msg.what == 0) {
                    ((ConfirmDialog) target).dismiss();
                }
                break;
            }

            case 9: {
                if (msg.what == 0) {
                    Log.e("轮播图片", "轮播图片");
                    // The shared preview index is advanced only when automatic image playback is
                    // on in config, and the advance comes before loadCurrentImage is called.
                    if (AppState.config.imageAuto) {
                        RuntimeState container = RuntimeState.instance;
                        container.previewData.index = container.previewData.index + 1;
                        ((ActivityImage) target).loadCurrentImage();
                    }
                }
                break;
            }

            case 10: {
                if (msg.what == 100) {
                    AppStorageActivity activity = (AppStorageActivity) target;
                    // The pending list is shown, then the reading prompt is closed.
                    activity.appAdapter.setItems(activity.apps);
                    activity.loadingDialog.closeDialog();
                } else if (msg.what == 101) {
                    // What 101 carries a String that is shown as a toast.
                    Toaster.show((String) msg.obj);
                }
                break;
            }

            case 11: {
                FileManagerFragment fragment = (FileManagerFragment) target;
                // What 1000 starts one upload, and what 0 is a poll of the directory scan state
                // that repeats each second.
                if (msg.what == 1000) {
                    OutgoingFile event = (OutgoingFile) msg.obj;
                    String folder = event.folder;
                    fragment.hideTasksIfDone();
                    // The task is built from the event's name, path, address and folder.
                    UploadTask uploadTask = new UploadTask(event.name, event.path, event.address, folder);
                    fragment.taskListView.setVisibility(View.VISIBLE);
                    // The task is added before the index is taken, so getItemCount() - 1 is the row of
                    // uploadTask that the worker receives.
                    fragment.taskAdapter.addItem(uploadTask);
                    // workExecutor runs the upload off the main thread, and the runnable gets the
                    // fragment so that it can report back to it.
                    fragment.workExecutor.execute(new UploadRunnable(fragment, fragment.taskAdapter.getItemCount() - 1, uploadTask, 4));
                } else if (msg.what == 0) {
                    RuntimeState container = RuntimeState.instance;

                    // The scan layout stays visible while a scan runs or after an error, and is
                    // hidden only when both flags are false.
                    if (container.isScanning) {
                        fragment.dirScanLayout.setVisibility(View.VISIBLE);
                    } else if (container.hasError) {
                        fragment.dirScanLayout.setVisibility(View.VISIBLE);
                    } else {
                        fragment.dirScanLayout.setVisibility(View.GONE);
                    }

                    // What 0 is re-posted to the fragment's uiHandler after 1000 ms, so each poll
                    // schedules the next one.
                    fragment.uiHandler.sendEmptyMessageDelayed(0, 1000L);
                }
                break;
            }

            case 12: {
                // What 10000 rebuilds the root and adb status line and then schedules itself
                // again.
                if (msg.what == 10000) {
                    HomeActivity home = (HomeActivity) target;
                    // The root line is added only when root is available at all, and its text says
                    // whether root is granted.
                    String status = "";
                    if (deviceEnv.rootAvailable) {
                        if (deviceEnv.isRootGranted()) {
                            status = "root：已授权";
                        } else {
                            status = "root：未授权";
                        }
                    }
                    if (RootChecker.instance.isAdbConnected()) {
                        // The newline is inserted only when a root line already exists, giving a
                        // two-line text. If adb is not connected, the not-connected text appears
                        // only when there is no root line, so the label is never left empty.
                        String prefix = !status.isEmpty() ? "\n" : "";
                        status = ListenerUtils.concat(StringUtils.builder(status), prefix, "adb：已连接");
                    } else if (status.isEmpty()) {
                        status = status.concat("adb：未连接");
                    }
                    home.adbText.setText(status);
                    // The next refresh is re-posted after 10000 ms, giving a 10-second refresh.
                    home.handler.sendEmptyMessageDelayed(10000, 10000L);
                } else if (msg.what != 0 && msg.what != 1) {
                    if (msg.what == 10) {
                        // What 10 resets the stored sort order to "0".
                        RuntimeState.setSortOrder("0");
                    } else if (msg.what == 122) {
                        Toaster.showLong("正在生成应用图标，请稍等片刻...");
                    } else if (msg.what != 123) {
                        if (msg.what == 100) {
                            Toaster.show((String) msg.obj);
                        } else if (msg.what != 999) {
                            if (msg.what == 888) {
                                // What 888 prints this process's memory use. getTotalPss reports
                                // kilobytes, so 153600 KB / 1024 prints 150M.
                                ActivityManager activityManager = (ActivityManager) ((HomeActivity) target).context.getSystemService(Context.ACTIVITY_SERVICE);
                                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                                activityManager.getMemoryInfo(memoryInfo);
                                // One entry comes back per pid passed in, so index 0 is this
                                // process.
                                Debug.MemoryInfo[] processMemory = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                                long totalPss = processMemory[0].getTotalPss() / 1024L;
                                System.out.println("内存占用：" + totalPss + "M");
                            }
                        }
                    } else {
                        // What 123 pushes the pinned apps to every AppManageFragment in the pager,
                        // records layout state in config, and then may show the password or
                        // permission dialogs.
                        AppManageFragment item;
                        for (BaseFragment fragment : (List<BaseFragment>) ((HomeActivity) target).pagerAdapter.fragments) {
                            if (fragment instanceof AppManageFragment) {
                                item = (AppManageFragment) fragment;
                                ArrayList list = AppState.config.pinnedApps;
                                // A null pinned list skips the adapter update for that fragment,
                                // and the list is read again for each fragment.
                                if (list == null) {
                                    continue;
                                }
                                ItemAdapter adapter = item.adapter;
                                if (adapter != null) {
                                    adapter.setItems(list);
                                }
                            }
                        }
                        AppConfig config = AppState.config;
                        config.scanned = true;
                        // With the menu hidden only the pager is measured; otherwise the menu's
                        // height is added to the stored content height.
                        if (config.hideMenu) {
                            // getHeight returns 0 for a view that has not been laid out yet, so
                            // the stored height is only meaningful once the pager has been
                            // measured.
                            config.contentHeight = ((HomeActivity) target).viewPager.getHeight();
                        } else {
                            int headerHeight = ((HomeActivity) target).menuView.getHeight();
                            config.contentHeight = ((HomeActivity) target).viewPager.getHeight() + headerHeight;
                        }

                        // A non-empty stored password opens the password dialog, and its callback
                        // is bound to this handler.
                        if (!config.password.isEmpty()) {
                            new StartPasswordDialog(((HomeActivity) target).context, false, new ItemClickCallback(25, this)).show();
                        }
                        // An empty app list opens a dialog asking the user to grant permission to
                        // read the app list, with its buttons handled through a DispatchHandler of
                        // kind 14.
                        if (config.allApps.size() == 0) {
                            new ConfirmDialog((HomeActivity) target, ((HomeActivity) target).context, "无法获取应用列表，请手动授权(应用管家)获取应用列表的权限！", "", "确定", "取消", new DispatchHandler(14, this)).show();
                        }
                    }
                } else {
                    ((HomeActivity) target).showResult(msg.what, (String) msg.obj);
                }
                break;
            }

            case 13: {
                if (msg.what == 0) {
                    // Writing Settings.Global needs WRITE_SECURE_SETTINGS. Without it, the write
                    // throws and the same value is written through the shell command when ShellRunner.hasPrivilegedShell()
                    // holds.
                    try {
                        // msg.obj is the new policy_control value.
                        Settings.Global.putString(((ImmersiveActivity) target).getContentResolver(), "policy_control", (String) msg.obj);
                    } catch (Exception e) {
                        ShellRunner shell = ShellRunner.instance;
                        if (ShellRunner.hasPrivilegedShell()) {
                            // The value is appended to the command text as is. Passing a null
                            // callback means no result is reported back.
                            shell.runAsync("settings put global policy_control " + msg.obj, null);
                        } else {
                            Toasts.showError("无权限修改系统设置！需要给与管家(WRITE_SECURE_SETTINGS)权限，root或者adb都可以！", true);
                        }
                    }
                }
                break;
            }

            case 14: {
                // What 1 reports success, and what 2 reports failure with msg.obj as the message.
                CallbackHolder holder = (CallbackHolder) target;
                if (msg.what == 1) {
                    StatusCallback callback = (StatusCallback) holder.callback;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (msg.what == 2) {
                    StatusCallback callback = (StatusCallback) holder.callback;
                    if (callback != null) {
                        callback.onFailure((String) msg.obj);
                    }
                }

                try {
                    // The callback is cleared after every message of this kind, including codes
                    // other than 1 and 2, so a holder answers at most once.
                    holder.callback = null;
                    clone();
                } catch (Exception ex) {
                }
                break;
            }

            case 15: {
                CallbackHolder holder = (CallbackHolder) target;
                ApkAbiCallback callback = (ApkAbiCallback) holder.callback;
                if (callback != null) {
                    // Only what 0 counts as success, and any other code goes straight to clearing
                    // the holder.
                    boolean success = msg.what == 0;
                    String abis = (String) msg.obj;
                    com.google.gson.JsonObject json = callback.json;
                    File jsonFile = callback.file;
                    FileMenuDialog dialog = callback.dialog;
                    if (success) {
                        try {
                            // The ABI string is stored in the JSON under its key and the file is
                            // rewritten. A failed write is swallowed, so the dialog is still
                            // updated.
                            json.addProperty("架构", abis);
                            try (BufferedWriter writer = new BufferedWriter(new FileWriter(jsonFile))) {
                                writer.write(json.toString());
                            }
                        } catch (Exception ex) {
                        }
                        try {
                            // ABI names are comma-terminated tokens. When all four tokens are
                            // present (for example "v8a,v7a,x86,x86_64,"), or "all" appears, a
                            // single generic label is shown instead of the list.
                            if (abis.contains("v8a,") && abis.contains("v7a,") && abis.contains("x86,") && abis.contains("x86_64,")) {
                                dialog.infoAdapter.addItem(new InfoItem("架构", "通用", false));
                            } else if (abis.contains("all")) {
                                dialog.infoAdapter.addItem(new InfoItem("架构", "通用", false));
                            } else {
                                dialog.infoAdapter.addItem(new InfoItem("架构", abis, false));
                                // Only a string naming exactly one ABI is checked against the
                                // device. "v8a," without device v8a support, or "x86_64," without
                                // x86_64 support, marks the status incompatible, while mixed lists
                                // such as "v7a,x86," are not marked.
                                if (abis.equals("v8a,") && !FileMenuDialog.getSupportedAbis().contains("v8a")) {
                                    dialog.statusText.setText("不兼容");
                                } else if (abis.equals("x86_64,") && !FileMenuDialog.getSupportedAbis().contains("x86_64")) {
                                    dialog.statusText.setText("不兼容");
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
                try {
                    // The holder is cleared whether or not a callback ran, so later messages for
                    // it find null.
                    holder.callback = null;
                    clone();
                } catch (Exception ex) {
                }
                break;
            }

            case 16: {
                if (msg.what == 100) {
                    // The listenerOrDb field is read as the AdbCallback, and only what 100
                    // delivers an AdbResult to it.
                    AdbCallback callback = (AdbCallback) ((RemoteShell) target).listenerOrDb;
                    if (callback != null) {
                        AdbResult result = (AdbResult) msg.obj;
                        callback.onAdbResult(result);
                    }
                }
                break;
            }

            case 17: {
                if (msg.what == 100) {
                    // What 100 reports success and 101 failure. Each of the three callback fields
                    // is set to null after one call, so a repeated message with the same code is
                    // dropped.
                    RunnerCallback callback = (RunnerCallback) ((ShellRunner) target).resultCallback;
                    if (callback != null) {
                        callback.onResult((String) msg.obj, true);
                        ((ShellRunner) target).resultCallback = null;
                    }
                } else if (msg.what == 101) {
                    RunnerCallback callback = (RunnerCallback) ((ShellRunner) target).resultCallback;
                    if (callback != null) {
                        callback.onResult((String) msg.obj, false);
                        ((ShellRunner) target).resultCallback = null;
                    }
                } else if (msg.what == 666) {
                    // What 666 delivers an InstallResult, and 777 delivers a CommandResult.
                    InstallCallback callback = (InstallCallback) ((ShellRunner) target).installCallback;
                    if (callback != null) {
                        InstallResult result = (InstallResult) msg.obj;
                        callback.onInstallResult(result);
                        ((ShellRunner) target).installCallback = null;
                    }
                } else if (msg.what == 777) {
                    CommandCallback callback = (CommandCallback) ((ShellRunner) target).commandCallback;
                    if (callback != null) {
                        CommandResult result = (CommandResult) msg.obj;
                        callback.onCommand(result);
                        ((ShellRunner) target).commandCallback = null;
                    }
                }
                break;
            }

            case 18: {
                if (msg.what == 100) {
                    // What 100 ends the empty-folder clean-up, 200 checks a pending import for
                    // name conflicts, 300 ends a paste, and 301 reports paste progress.
                    ItemClickCallback clearHolder = ((PasteState) target).clearHolder;
                    if (clearHolder != null) {
                        FileTaskCallback callback = (FileTaskCallback) clearHolder.target;
                        Toaster.showLong("(内部存储)空文件夹清理完毕！\n删除为啥还有?说明里面有隐藏文件！");
                        FileManagerFragment fragment = callback.owner;
                        // Row 0 of the path bar is checked. When it is internal storage, the bar
                        // is reset to a single root entry and that directory is reloaded.
                        FileItem rootItem = (FileItem) ListUtils.getItem(0, fragment.pathAdapter.items);
                        if (rootItem.name.startsWith("内部存储")) {
                            fragment.pathAdapter.setItems(new ArrayList<>());
                            fragment.pathAdapter.addItem(new FileItem("内部存储", deviceEnv.getStoragePath(), true));
                            fragment.loadDirectory(new FileItem(new File(deviceEnv.getStoragePath())), false);
                        }
                        fragment.loadingDialog.closeDialog();
                    }
                    ((PasteState) target).clearHolder = null;
                } else if (msg.what == 200) {
                    FileActionCallback importHolder = ((PasteState) target).checkHolder;
                    if (importHolder != null) {
                        FileManagerFragment fragment = (FileManagerFragment) importHolder.target;
                        PasteRequest request = (PasteRequest) importHolder.arg;
                        List<FileItem> items = request.items;
                        boolean foundConflict = false;
                        for (FileItem item : items) {
                            // The path is plain concatenation, so targetPath must already end with a
                            // separator for the existence check to hit the right file.
                            String candidatePath = request.targetPath + item.name;
                            File existing = new File(candidatePath);
                            if (!existing.exists()) {
                                continue;
                            }
                            // Conflicts are marked in place on the request's own items, so the
                            // overwrite dialog receives the marked list through the same request.
                            item.status = "重复";
                            foundConflict = true;
                        }
                        // The overwrite dialog is shown only when at least one conflict was found;
                        // otherwise the import goes straight to startPaste.
                        if (foundConflict) {
                            fragment.loadingDialog.closeDialog();
                            new OverwriteConfirmDialog(fragment.activity, fragment.context, request, new PasteJob(fragment, request)).show();
                        } else {
                            fragment.startPaste(request);
                        }
                    }
                    ((PasteState) target).checkHolder = null;
                } else if (msg.what == 300) {
                    PasteJob pasteJob = ((PasteState) target).pasteJob;
                    if (pasteJob != null) {
                        PasteResult result = (PasteResult) msg.obj;
                        FileManagerFragment fragment = pasteJob.fragment;
                        fragment.loadingDialog.closeDialog();
                        // A non-empty result text is shown in a dialog. Otherwise, when the
                        // request skipped all conflicts and the paste button is showing, the paste
                        // controls are hidden.
                        if (!result.text.isEmpty()) {
                            new ConfirmDialog(fragment.activity, fragment.context, result.text, "", "知道了", "", new DialogAction(22)).show();
                        } else if (pasteJob.request.skipAll && fragment.pasteButton.getVisibility() == View.VISIBLE) {
                            fragment.pasteButton.setVisibility(View.GONE);
                            fragment.pasteText.setVisibility(View.GONE);
                        }
                        fragment.pathListView.requestFocus();
                        // The last path bar entry is the current directory, and it is reloaded to
                        // show what was pasted.
                        int last = fragment.pathAdapter.getItemCount() - 1;
                        fragment.loadDirectory((FileItem) ListUtils.getItem(last, fragment.pathAdapter.items), true);
                    }
                    ((PasteState) target).pasteJob = null;
                } else if (msg.what == 301 && ((PasteState) target).pasteJob != null) {
                    String raw = (String) msg.obj;
                    // The payload has the form "done|||name". For example, "3|||a.txt" with 10
                    // request items shows progress 3/10 and then a.txt on the next line, and what
                    // 301 is ignored when no paste job is pending.
                    int split = raw.indexOf("|||");
                    PasteJob pasteJob = ((PasteState) target).pasteJob;
                    String done = raw.substring(0, split);
                    String name = raw.substring(split + 3);
                    StringBuilder progressText = ListenerUtils.builder("拷贝进度：", done, "/").append(pasteJob.request.items.size()).append("\n").append(name);
                    pasteJob.fragment.loadingDialog.showWithTitle(progressText.toString());
                }
                break;
            }
        }
    }

}
