/*
 * Drives a remote-friendly file browser built from three linked lists: a row of storage roots, a
 * breadcrumb path bar and a file grid, plus a strip of upload tasks. Directory loads, searches and
 * statistics run on RxJava io threads and are observed on the main thread. Extraction, pasting,
 * uploads and APK inspection run on executors or plain threads, with callback objects that report
 * back. EventBus messages keep the lists in step with work done elsewhere: storage plug changes,
 * received files, finished listings and single-item changes. The last breadcrumb entry is the
 * shared current location: a non-empty path is a real directory that can be reloaded, while an
 * empty path marks a virtual view such as search results or collections.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.Toaster;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7GridLayoutManager;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;
import com.weltatro.appmanage.view.HiveProgressView;

import app.action.DialogAction;
import app.core.CallbackHolder;
import app.base.BaseFragment;

import app.core.ActionHelper;
import app.core.AppState;
import app.core.AppConfig;
import app.core.Toasts;
import app.core.PasteTask;
import app.core.PasteRunner;
import app.core.ScanSettings;
import app.core.StorageInfo;
import app.core.StorageUtils;
import app.core.UriStorage;

import app.event.FileChangeEvent;
import app.model.OutgoingFile;
import app.event.FileEventMessage;

import app.filebrowser.InfoItem;
import app.filebrowser.AppInfo;
import app.filebrowser.FileListAdapter;
import app.filebrowser.FileItem;
import app.filebrowser.MenuItem;
import app.filebrowser.PathAdapter;
import app.filebrowser.RootListAdapter;
import app.filebrowser.MultiSelectMenuAdapter;
import app.filebrowser.UploadAdapter;
import app.filebrowser.UploadTask;

import app.dialog.FileMenuDialog;
import app.dialog.ApkAbiCallback;
import app.dialog.CompressDialog;
import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;
import app.dialog.LabelDialog;
import app.dialog.TaskRunner;

import app.handler.BackgroundTask;
import app.handler.MessageHandler;
import app.handler.ZipRunnable;

import app.model.PasteRequest;
import app.storage.UriPermissions;
import app.text.StringUtils;
import app.util.ListUtils;

import aycj.xyz.R;

import androidx.documentfile.provider.DocumentFile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.dispatch.PackageRunnable;
import app.dispatch.UploadRunnable;
import app.exec.ShellRunner;

public class FileManagerFragment extends BaseFragment {

    /**
     * Request code that onActivityResult matches to a document-tree pick. It must stay distinct
     * from 1 and 1001, which that method handles separately.
     */
    private static final int REQUEST_CODE_TREE = 8000;
    /**
     * Handler bound to the main looper, so its messages run on the UI thread whatever thread posts
     * them. initViews posts message 0 to it, and sendFilesRecursive posts one message 1000 per
     * outgoing file.
     */
    public final MessageHandler uiHandler = new MessageHandler(this, Looper.getMainLooper(), 11);
    /**
     * Started once per initViews on its own thread, after the toolbar buttons are wired.
     */
    public final StorageScanTask scanTask = new StorageScanTask(this, 0);
    /**
     * In order: storage roots, breadcrumb path, file grid, upload task strip.
     */
    public TvRecyclerView
            rootListView, pathListView, fileGridView, taskListView;
    /**
     * Single worker thread, so uploads queued by startSend run one at a time in submission order.
     * It is created in initViews and shut down in onDestroyView.
     */
    public ExecutorService workExecutor;
    public RootListAdapter rootAdapter;
    public PathAdapter pathAdapter;
    public FileListAdapter fileAdapter;
    public LinearLayout
            dirScanLayout,
            newButton,
            statisticsButton,
            reloadButton,
            collectButton,
            hintLayout,
            pasteButton,
            multiButton,
            styleButton;
    /**
     * Item whose menu was last opened by showFileMenu. extractArchive, startSend and the non-batch
     * path of showCompressDialog read it, so they only make sense after a menu has been shown.
     */
    public FileItem selectedItem;
    public TextView pathText, hintText, pasteText, tipText;
    public ImageView hintIcon;
    public HiveProgressView readProgress;
    /**
     * usbPlugged decides in refreshRootList whether the root row leads with the unplug entry or
     * ends its storage part with the Download shortcut; selectMode is reset by clearSelection.
     */
    public boolean selectMode = false, usbPlugged = false;
    public String searchText = "";
    public final AtomicInteger taskCounter = new AtomicInteger(0);
    public UploadAdapter taskAdapter;
    /**
     * In batch mode showCompressDialog reads element 0, so this list must hold at least one item
     * there.
     */
    public final ArrayList<FileItem> checkedItems = new ArrayList<>();
    public LoadingDialog loadingDialog;
    public MultiSelectMenuAdapter multiSelectMenu;
    /**
     * Grid index whose menu opens when the "放开菜单键" message arrives; -1 means none. onReceiveMsg
     * checks it against the current item count, because the grid may have shrunk since the index
     * was stored.
     */
    public int menuPosition = -1;
    public ConstraintLayout pathLayout;

    public ArrayList searchResults = new ArrayList<FileItem>();

    public SoundPool soundPool;
    /**
     * Stays -1 until load runs in initViews; the sound is played whenever a kind 8 event reports a
     * received file.
     */
    public int soundId = -1;


    /**
     * Creates everything the other methods rely on: executor, loading dialog, sound, view
     * references and adapters. Then it wires the listeners, so none of the other methods can run
     * safely before it. Each listener is given the fragment and an int code, and different buttons
     * and lists get different codes.
     */
    @Override
    public final void initViews() {
        // EventBus throws if a subscriber registers twice, so the register call is guarded. The
        // matching unregister is in onDestroy().
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Only immersive mode with barMode 0 pushes the root row down by 16 dp, converted with
        // density. For example, density 1.5 gives a 24 px top margin. The cast assumes the
        // parent's layout params carry margins.
        if (AppState.config.immersive) {
            if (AppState.config.barMode == 0) {
                View root = findView(R.id.v_file_root);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
                params.topMargin = (int) (16 * AppState.config.density);
                root.setLayoutParams(params);
            }
        }

        workExecutor = Executors.newFixedThreadPool(1);
        loadingDialog = new LoadingDialog(activity, context);
        // Allows up to 5 simultaneous streams on the music stream. load is asynchronous, so the id
        // comes back at once but the sample may not be ready for a play call that follows
        // immediately.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(context, R.raw.sound1, 1);


        tipText = (TextView) findView(R.id.v_count);
        tipText.setText("如有建议或者BUG请到QQ频道反馈");

        // Paste text and button start hidden. The button gets key, long-click and click listeners,
        // all with code 6.
        pasteText = (TextView) findView(R.id.v_tile_paste_text);
        pasteText.setVisibility(View.GONE);
        pasteButton = (LinearLayout) findView(R.id.v_file_btn_paste);
        pasteButton.setVisibility(View.GONE);
        pasteButton.setOnKeyListener(new BrowserKeyListener(this, 6));
        pasteButton.setOnLongClickListener(new HidePasteLongClickListener(this));
        pasteButton.setOnClickListener(new FileActionClickListener(this, 6));

        pathText = (TextView) findView(R.id.v_filePath);
        pathText.setText("");

        // The hint, read progress and directory-scan views all start gone. loadDirectory and
        // setHintView show and hide the first two later.
        hintLayout = (LinearLayout) findView(R.id.v_read_ts_lay);
        hintIcon = (ImageView) findView(R.id.v_read_ts_ico);
        hintText = (TextView) findView(R.id.v_read_ts_text);
        hintLayout.setVisibility(View.GONE);
        readProgress = (HiveProgressView) findView(R.id.v_readProgress);
        readProgress.setVisibility(View.GONE);
        dirScanLayout = (LinearLayout) findView(R.id.v_lay_dirScan);
        dirScanLayout.setVisibility(View.GONE);
        // Posted from the main thread to a main-looper handler, so it is handled only after
        // initViews has returned and all views below are bound.
        uiHandler.sendEmptyMessage(0);

        // Same view that received the immersive top margin above.
        rootListView = (TvRecyclerView) findView(R.id.v_file_root);
        rootListView.setLayoutManager(new V7LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rootAdapter = new RootListAdapter();
        rootListView.setAdapter(rootAdapter);

        pathListView = (TvRecyclerView) findView(R.id.v_file_path);
        pathListView.setLayoutManager(new V7LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        pathAdapter = new PathAdapter();
        pathListView.setAdapter(pathAdapter);

        // Fixed size tells RecyclerView that adapter changes never alter the grid's own bounds, so
        // the frequent insert and remove calls elsewhere skip a relayout of the parent.
        fileGridView = (TvRecyclerView) findView(R.id.v_file_file);
        fileGridView.setFocusableInTouchMode(true);
        fileGridView.setHasFixedSize(true);
        // Installs the layout manager chosen by config.gridStyle before the adapter is attached.
        updateGridLayout();
        fileAdapter = new FileListAdapter();
        fileGridView.setAdapter(fileAdapter);

        pathLayout = (ConstraintLayout) findView(R.id.v_lay_path);
        // Each toolbar button gets a click listener and a focus/key pair that use two separate
        // code sequences. Style uses 0 for click and 3 for focus and key, while statistics uses 5
        // and 0. Keep each pair as it is when adding or moving a button.
        styleButton = (LinearLayout) findView(R.id.v_btn_style);
        styleButton.setOnClickListener(new FileActionClickListener(this, 0));
        TextView styleTextView = (TextView) findView(R.id.v_btn_style_text);
        styleButton.setOnFocusChangeListener(new VisibilityFocusListener(styleTextView, 3));
        styleButton.setOnKeyListener(new BrowserKeyListener(this, 3));

        multiButton = (LinearLayout) findView(R.id.v_btn_multi);
        multiButton.setOnClickListener(new FileActionClickListener(this, 3));
        TextView multiTextView = (TextView) findView(R.id.v_btn_multi_text);
        multiButton.setOnFocusChangeListener(new VisibilityFocusListener(multiTextView, 4));
        multiButton.setOnKeyListener(new BrowserKeyListener(this, 4));

        newButton = (LinearLayout) findView(R.id.v_btn_new);
        newButton.setOnClickListener(new FileActionClickListener(this, 4));
        TextView newTextView = (TextView) findView(R.id.v_btn_new_text);
        newButton.setOnFocusChangeListener(new VisibilityFocusListener(newTextView, 5));
        newButton.setOnKeyListener(new BrowserKeyListener(this, 5));

        statisticsButton = (LinearLayout) findView(R.id.v_btn_length);
        statisticsButton.setOnClickListener(new FileActionClickListener(this, 5));
        TextView lengthTextView = (TextView) findView(R.id.v_btn_length_text);
        statisticsButton.setOnFocusChangeListener(new VisibilityFocusListener(lengthTextView, 0));
        statisticsButton.setOnKeyListener(new BrowserKeyListener(this, 0));

        reloadButton = (LinearLayout) findView(R.id.v_btn_reload);
        reloadButton.setOnClickListener(new FileActionClickListener(this, 1));
        TextView reloadTextView = (TextView) findView(R.id.v_btn_reload_text);
        reloadButton.setOnFocusChangeListener(new VisibilityFocusListener(reloadTextView, 1));
        reloadButton.setOnKeyListener(new BrowserKeyListener(this, 1));

        collectButton = (LinearLayout) findView(R.id.v_btn_coll);
        TextView collTextView = (TextView) findView(R.id.v_btn_coll_text);
        collectButton.setOnClickListener(new FileActionClickListener(this, 2));
        collectButton.setOnFocusChangeListener(new VisibilityFocusListener(collTextView, 2));
        collectButton.setOnKeyListener(new BrowserKeyListener(this, 2));



        // The scan runs on its own thread and no reference to the thread is kept; the rest of
        // setup continues in parallel.
        new Thread(scanTask).start();

        // The multi-select menu is made of placeholder FileItems with empty paths, added in a
        // fixed order.
        multiSelectMenu = new MultiSelectMenuAdapter();
        multiSelectMenu.addItem(new FileItem("退出多选", ""));
        multiSelectMenu.addItem(new FileItem("全选", ""));
        multiSelectMenu.addItem(new FileItem("不选", ""));
        multiSelectMenu.addItem(new FileItem("删除", ""));
        multiSelectMenu.addItem(new FileItem("复制", ""));
        multiSelectMenu.addItem(new FileItem("剪切", ""));
        multiSelectMenu.addItem(new FileItem("安装", ""));
        multiSelectMenu.addItem(new FileItem("压缩", ""));
        multiSelectMenu.addItem(new FileItem("文件", ""));
        multiSelectMenu.addItem(new FileItem("应用", ""));

        // Listener codes identify the source. On the file grid, 1 is an item click, 2 is a long
        // click and 3 is a border key event. Root clicks use 5, the path bar uses 6 for clicks and
        // 7 for border keys, and the multi-select menu uses 4.
        rootListView.setOnItemListener(new ItemFocusZoomListener());
        multiSelectMenu.itemClickListener = new FileListListener(this, 4);
        rootAdapter.itemClickListener = new FileListListener(this, 5);
        rootListView.setOnInBorderKeyEventListener(new RootListBorderListener(this));
        pathListView.setOnItemListener(new ItemFocusZoomListener());
        pathAdapter.itemClickListener = new FileListListener(this, 6);
        pathListView.setOnInBorderKeyEventListener(new FileListListener(this, 7));
        fileGridView.setOnItemListener(new GridItemListener(this));
        fileAdapter.itemClickListener = new FileListListener(this, 1);
        fileAdapter.longClickListener = new FileListListener(this, 2);
        fileGridView.setOnInBorderKeyEventListener(new FileListListener(this, 3));

        // The task strip stays hidden until startSend adds a task. hideTasksIfDone empties and
        // hides it once every task has finished or failed.
        taskListView = (TvRecyclerView) findView(R.id.v_tasks_list);
        taskListView.setLayoutManager(new V7LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        taskAdapter = new UploadAdapter();
        taskListView.setAdapter(taskAdapter);
        taskListView.setVisibility(View.GONE);



    }

    // Closes the loading dialog and refreshes the current directory after a file operation
    public static void refreshAfterChange(FileManagerFragment fragment) {
        fragment.loadingDialog.closeDialog();
        fragment.pathListView.requestFocus();
        // Assumes the path bar holds at least one entry, since lastItem.path is read without a
        // null check.
        FileItem lastItem = (FileItem) ListUtils.getItem(fragment.pathAdapter.getItemCount() - 1, fragment.pathAdapter.items);
        // An empty path on the last breadcrumb marks a virtual view such as search results or
        // collections, which cannot be reloaded. In that case only entries whose files no longer
        // exist are dropped. Iterating backwards keeps removeItem from shifting indices that have
        // not been visited yet.
        if (lastItem.path.isEmpty()) {
            for (int i = fragment.fileAdapter.getItemCount() - 1; i >= 0; i--) {
                if (!new File(((FileItem) ListUtils.getItem(i, fragment.fileAdapter.items)).path).exists()) {
                    fragment.fileAdapter.removeItem(i);
                }
            }
        } else {
            // Passes true for scanAll, while refreshOnShow and event kind 10 pass false.
            fragment.loadDirectory(lastItem, true);
        }
    }

    /**
     * Runs when the fragment is shown again. refreshRootList goes first because it clears the
     * breadcrumb when the USB volume it was rooted on has gone. The empty-breadcrumb branch below
     * then reopens internal storage instead of a vanished path.
     */
    @Override
    public final void refreshOnShow() {
        Runtime.getRuntime().gc();
        refreshRootList();

        if (pathAdapter.getItemCount() > 0) {
            FileItem lastItem = (FileItem) ListUtils.getItem(pathAdapter.getItemCount() - 1, pathAdapter.items);
            String lastPath = lastItem.path;
            // A null or empty path is a virtual view, which is left as it is rather than reloaded.
            if (lastPath != null && !lastPath.isEmpty()) {
                loadDirectory(lastItem, false);
            }
        } else {
            // Without internal storage, nothing is opened and the grid keeps whatever it showed.
            if (!StorageUtils.instance.getInternalStoragePath().isEmpty()) {
                FileItem tmp = new FileItem("内部存储", StorageUtils.instance.getInternalStoragePath(), true);
                // Resets the breadcrumb to this single root entry before loading it.
                pathAdapter.setItems(new ArrayList<FileItem>());
                pathAdapter.addItem(tmp);
                loadDirectory(tmp, false);
            }
        }
    }

    /**
     * Uses the largest binary unit not above the size, with two decimals. For example, 1536 gives
     * "1.50KB" and 3221225472 gives "3.00GB". The byte branch concatenates a double, so 512 gives
     * "512.0B", and negative sizes also land there. DecimalFormat follows the default locale, so
     * the decimal mark may be a comma.
     */
    public static String formatSize(long size) {
        String result;
        DecimalFormat format = new DecimalFormat("#0.00");
        // 1024, 1024 squared and 1024 cubed.
        double KB = 1024.0D;
        double MB = 1048576.0D;
        double GB = 1.073741824E9D;
        double fileSize = (double) size;
        if (fileSize < KB) {
            result = fileSize + "B";
        } else if (fileSize < MB) {
            result = format.format(fileSize / KB) + "KB";
        } else if (fileSize < GB) {
            result = format.format(fileSize / MB) + "MB";
        } else {
            result = format.format(fileSize / GB) + "GB";
        }
        return result;
    }

    /**
     * Only acts on root entries named "TF卡" or "内部存储", or whose name starts with "U盘". The long
     * StatFs getters need API 18, hence the version check. Internal storage is measured at the
     * external storage directory instead of the item's own path.
     */
    public final void updateStorageInfo(FileItem fileItem) {
        if (Build.VERSION.SDK_INT >= 18) {
            String path = fileItem.path;
            if (fileItem.name.equals("TF卡") || fileItem.name.startsWith("U盘") || fileItem.name.equals("内部存储")) {
                if (fileItem.name.equals("内部存储")) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
                try {
                    StatFs totalStat = new StatFs(path);
                    // Total is block count times block size. For example, 1,000,000 blocks of 4096
                    // bytes is 4096000000 bytes, shown as "3.81GB".
                    long totalSize = totalStat.getBlockCountLong() * totalStat.getBlockSizeLong();
                    StatFs availableStat = new StatFs(path);
                    long availableSize = availableStat.getAvailableBlocksLong() * availableStat.getBlockSizeLong();
                    pathText.setText(fileItem.name + "：" + formatSize(totalSize) + "   剩余：" + formatSize(availableSize));
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_file;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FileEventMessage event) {
        if (event.kind == 1 | event.kind == -1 | event.kind == -2) {
            if (event.kind == -2) {
                Toaster.show("U盘已拔出");
            } else if (event.kind == -1) {
                Toaster.show("U盘已插入");
            } else if (event.kind == 1) {
                // The dialog appears only when there is neither internal storage nor any
                // configured USB path.
                if (StorageUtils.instance.getInternalStoragePath().isEmpty() & AppState.config.usbPaths.size() == 0) {
                    new ConfirmDialog(
                            activity,
                            activity,
                            "此设备没有内置SD卡，也没有插入U盘、TF卡\n将无法使用【文件管理】【文件下载】等功能",
                            "",
                            "知道了",
                            "",
                            new DialogAction(22)
                    ).show();
                }
            }

            // All three storage kinds end by rebuilding the root row, which may also clear a
            // breadcrumb rooted on a removed USB path.
            refreshRootList();

            return;

        } else if (event.kind == 8) {
            // The parent directory is compared with the last breadcrumb path to decide whether the
            // grid is currently showing the folder the file arrived in.
            File file = new File(event.path);
            String targetDir = file.getParentFile().getPath();

            String fileName = file.getName();
            Log.e("接收文件", file.getPath());
            soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);

            // The first branch applies when the breadcrumb is a single entry whose name contains
            // "搜索结果：安装包" and the file is installable. Entries are matched by name only, so a
            // same-named result from another folder is also replaced. Focus leaves the grid before
            // removals and returns after the new item is inserted at position 0.
            if (pathAdapter.getItemCount() == 1 && ((FileItem) ListUtils.getItem(0, pathAdapter.items)).name.contains("搜索结果：安装包") && StorageUtils.isInstallable(fileName)) {
                fileGridView.stopScroll();
                pathListView.requestFocus();
                for (int i = fileAdapter.getItemCount() - 1; i >= 0; i--) {
                    if (((FileItem) ListUtils.getItem(i, fileAdapter.items)).name.equals(fileName)) {
                        fileAdapter.removeItem(i);
                    }
                }
                Toasts.showMessage("接到文件：" + fileName, false);
                FileItem received = new FileItem(file);
                fileAdapter.insertItem(0, received);
                fileGridView.requestFocus();
                fileGridView.setSelection(0);
            } else if (pathAdapter.getItemCount() > 0 && ((FileItem) ListUtils.getItem(pathAdapter.getItemCount() - 1, pathAdapter.items)).path.equals(targetDir)) {
                fileGridView.stopScroll();
                pathListView.requestFocus();
                for (int i = fileAdapter.getItemCount() - 1; i >= 0; i--) {
                    if (((FileItem) ListUtils.getItem(i, fileAdapter.items)).name.equals(fileName)) {
                        fileAdapter.removeItem(i);
                    }
                }
                Toasts.showMessage("接到文件：" + fileName, false);
                FileItem received = new FileItem(file);
                fileAdapter.insertItem(0, received);
                fileGridView.requestFocus();
                fileGridView.setSelection(0);
            } else {
                Toasts.showMessage("接到文件：" + fileName + "\n传到目录：" + targetDir, false);
            }
        } else if (event.kind == 9) {
            // Applies a listing that was built elsewhere. The breadcrumb and the file list are
            // both replaced from the event, and "无文件" is shown when the file list is empty.
            rootListView.requestFocus();
            fileGridView.stopScroll();
            readProgress.setVisibility(View.GONE);

            if (event.files.isEmpty()) {
                setHintView(R.drawable.tp_nofile, "无文件", true);
            } else {
                setHintView(0, null, false);
            }

            pathAdapter.setItems(event.items);
            fileAdapter.setItems(event.files);
        } else if (event.kind == 10) {
            // Reloads only when the last breadcrumb has a real path; assumes the breadcrumb is not
            // empty.
            if (!((FileItem) ListUtils.getItem(pathAdapter.getItemCount() - 1, pathAdapter.items)).path.isEmpty()) {
                loadDirectory((FileItem) ListUtils.getItem(pathAdapter.getItemCount() - 1, pathAdapter.items), false);
            }
        } else if (event.kind == 12) {
            // Walks backwards so removals do not shift unvisited indices. A failure on one entry
            // is swallowed, so the sweep continues with the rest.
            for (int i = fileAdapter.getItemCount() - 1; i >= 0; i--) {
                try {
                    File path = new File(((FileItem) ListUtils.getItem(i, fileAdapter.items)).path);
                    if (!path.exists()) {
                        fileAdapter.removeItem(i);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(String msg) {
        if (msg.equals("放开菜单键")) {
            int position = menuPosition;
            if (position > -1 && position < fileAdapter.getItemCount()) {
                showFileMenu(menuPosition);
            }
        }
    }

    /**
     * Empties the grid, shows progress and hides the hint right away. DirectoryScanSource then
     * fills the two lists on an io thread, and DirectoryLoadCallback receives them on the main
     * thread.
     */
    public final void loadDirectory(FileItem pathItem, boolean scanAll) {
        fileGridView.stopScroll();
        fileAdapter.setItems(new ArrayList<FileItem>());
        readProgress.setVisibility(View.VISIBLE);
        setHintView(0, null, false);

        // The same two list instances are handed to both the source and the callback, which is how
        // the scanned entries reach the callback.
        ArrayList sortedDirs = new ArrayList();
        ArrayList sortedFiles = new ArrayList();

        Observable.create(
                new DirectoryScanSource(
                        this,
                        scanAll,
                        pathItem,
                        sortedDirs,
                        sortedFiles)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DirectoryLoadCallback(this, pathItem, sortedDirs, sortedFiles));
    }

    /**
     * selectedItem must already be set. A read-only parent with a document and a ".zip" name goes
     * through ZipRunnable on the item itself. Anything else is extracted from the file with
     * password ("" for none). Each call creates a new cached thread pool.
     */
    public final void extractArchive(String password) {
        loadingDialog.showWithTitle("解压中");
        if (!new File(this.selectedItem.path).getParentFile().canWrite() && this.selectedItem.document != null && this.selectedItem.path.endsWith(".zip")) {
            CallbackHolder extractor = new CallbackHolder(3);
            FileItem archive = this.selectedItem;
            extractor.callback = new FileTaskCallback(this, 0);
            Executors.newCachedThreadPool().execute(new ZipRunnable(extractor, 0, archive));
            return;
        }
        CallbackHolder extractor = new CallbackHolder(3);
        File zipFile = new File(this.selectedItem.path);
        extractor.callback = new FileTaskCallback(this, 1);
        // Only this branch passes the password on; the ZipRunnable branch above takes just the
        // item.
        Executors.newCachedThreadPool().execute(new BackgroundTask(extractor, zipFile, password, 0));
    }

    /**
     * Shows the "创建目录中" loading dialog, then hands the request to a PasteRunner.
     */
    public final void startPaste(PasteRequest request) {
        loadingDialog.showWithTitle("创建目录中");
        PasteRunner creator = new PasteRunner();
        // The job is attached to the runner before the task is queued on the runner's executor, so
        // it is in place when the task starts.
        creator.job = new PasteJob(this, request);
        PasteTask task = new PasteTask(creator, request, 1);
        creator.executor.execute(task);
    }

    /**
     * Needs selectedItem set by showFileMenu.
     */
    public final void startSend(String address) {
        // Finished tasks are cleared first, so the count-1 index passed to UploadRunnable below is
        // the new task's real position. For example, with two finished tasks, the strip is emptied
        // and the new task gets index 0.
        hideTasksIfDone();

        FileItem file = this.selectedItem;

        UploadTask task = new UploadTask(file.name, file.path, address);

        this.taskListView.setVisibility(View.VISIBLE);
        this.taskAdapter.addItem(task);

        this.workExecutor.execute(new UploadRunnable(this, this.taskAdapter.getItemCount() - 1, task, 4));
    }

    /**
     * The hint is hidden and a loading dialog shown. SearchTask fills matchedPaths on an io
     * thread, and ShellRunner receives the query, matchedPaths and the still-empty resultItems on
     * the main thread.
     */
    public final void search(boolean isKeyword, ArrayList paths, String query, boolean byName, boolean includeHidden, boolean includeAndroidData) {
        setHintView(0, "", false);
        loadingDialog.showWithTitle("搜索中");

        ArrayList resultItems = new ArrayList();
        ArrayList matchedPaths = new ArrayList();

        Observable.create(
                new SearchTask(
                        paths, includeHidden, includeAndroidData, query,
                        isKeyword, byName, matchedPaths))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShellRunner(this, query, matchedPaths, resultItems));
    }

    /**
     * Collects only the directories in the grid. Each one's grid position is written into
     * item.index before it is mapped on an io thread with TaskRunner(7), and the results reach
     * FileTaskCallback(this, 2) on the main thread.
     */
    public final void showStatistics() {
        try {
            ArrayList dirList = new ArrayList();
            for (int i = 0; i < fileAdapter.getItemCount(); i++) {
                FileItem item = (FileItem) ListUtils.getItem(i, fileAdapter.items);
                if (item.isDirectory) {
                    item.index = i;
                    dirList.add(item);
                }
            }
            if (dirList.isEmpty()) {
                Toaster.show("没有目录无需统计");
            } else {
                loadingDialog.showWithTitle("统计中");
                // Maps every directory through the statistics mapper, then observes on the main thread
                Observable.fromIterable(dirList).map(new TaskRunner(7)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FileTaskCallback(this, 2));
            }
        } catch (Throwable e) {
            // rethrow never returns; writing throw in front of it lets the method end without a
            // return path.
            throw rethrow(e);
        }
    }

    /**
     * Column counts by style: 0 gives 2, 1 gives 3, 2 gives 7, 3 gives 4, 4 gives 7 and 5 gives 4.
     * Horizontal spacing is always 20 dp. Vertical spacing is 10 dp, except 20 dp for style 2 and
     * 8 dp for style 4. With density 2, style 2 gives 40 px both ways. A style outside 0 to 5 sets
     * nothing, so on the first call from initViews the grid would have no layout manager and show
     * no items.
     */
    public final void updateGridLayout() {
        AppConfig config = AppState.config;
        int gridStyle = config.gridStyle;
        if (gridStyle == 0) {
            TvRecyclerView grid = this.fileGridView;
            grid.mHorizontalSpacingWithMargins = (int) (config.density * 20.0f);
            grid.mVerticalSpacingWithMargins = (int) (config.density * 10.0f);
            grid.setLayoutManager(new V7GridLayoutManager(this.context, 2));
            return;
        }
        if (gridStyle == 1) {
            TvRecyclerView grid = this.fileGridView;
            grid.mHorizontalSpacingWithMargins = (int) (config.density * 20.0f);
            grid.mVerticalSpacingWithMargins = (int) (config.density * 10.0f);
            grid.setLayoutManager(new V7GridLayoutManager(this.context, 3));
            return;
        }
        if (gridStyle == 2) {
            TvRecyclerView grid = this.fileGridView;
            grid.mHorizontalSpacingWithMargins = (int) (config.density * 20.0f);
            grid.mVerticalSpacingWithMargins = (int) (config.density * 20.0f);
            grid.setLayoutManager(new V7GridLayoutManager(this.context, 7));
            return;
        }
        if (gridStyle == 3) {
            TvRecyclerView grid = this.fileGridView;
            grid.mHorizontalSpacingWithMargins = (int) (config.density * 20.0f);
            grid.mVerticalSpacingWithMargins = (int) (config.density * 10.0f);
            grid.setLayoutManager(new V7GridLayoutManager(this.context, 4));
            return;
        }
        if (gridStyle == 4) {
            TvRecyclerView grid = this.fileGridView;
            grid.mHorizontalSpacingWithMargins = (int) (config.density * 20.0f);
            grid.mVerticalSpacingWithMargins = (int) (config.density * 8.0f);
            grid.setLayoutManager(new V7GridLayoutManager(this.context, 7));
            return;
        }
        if (gridStyle == 5) {
            TvRecyclerView grid = this.fileGridView;
            grid.mHorizontalSpacingWithMargins = (int) (config.density * 20.0f);
            grid.mVerticalSpacingWithMargins = (int) (config.density * 10.0f);
            grid.setLayoutManager(new V7GridLayoutManager(this.context, 4));
        }
    }

    /**
     * A task counts as done when its status is "完成" or "失败". For example, statuses [完成, 失败] clear
     * and hide the strip, while [完成, 上传中] keep it. An empty adapter also counts as done. If
     * reading any item throws, the method returns without changing anything.
     */
    public final void hideTasksIfDone() {
        int count = this.taskAdapter.getItemCount();
        boolean allDone = true;
        for (int i = 0; count > i; i++) {
            String status;
            try {
                UploadTask task = (UploadTask) ListUtils.getItem(i, this.taskAdapter.items);
                status = task.status;
            } catch (Exception e) {
                return;
            }

            if (!status.equals("完成") && !status.equals("失败")) {
                allDone = false;
            }
        }

        if (allDone) {
            this.taskAdapter.setItems(new ArrayList<UploadTask>());
            this.taskListView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            return;
        }

        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= 30 && data != null && data.getData() != null) {
                // From API 30, only the permission on the returned URI is persisted; nothing is
                // loaded.
                UriPermissions.persist(requireActivity().getContentResolver(), data.getData());
            }
        } else if (requestCode == REQUEST_CODE_TREE && data != null && data.getData() != null && Build.VERSION.SDK_INT >= 19) {
            // The tree URI is stored in the shared JSON under the first breadcrumb entry's path,
            // and the whole JSON is then rewritten to uriStorage.file.
            UriStorage uriStorage = UriStorage.instance;
            String rootPath = ((FileItem) ListUtils.getItem(0, pathAdapter.items)).path;
            String treeUri = data.getData().toString();
            uriStorage.json.addProperty(rootPath, treeUri);
            // The writer is closed even when writing fails. A failure is only printed, so the
            // in-memory JSON keeps the entry while the file may not.
            try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(uriStorage.file))) {
                bufferedWriter.write(uriStorage.json.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("TAG", "save tree uri = " + data.getData().toString());
            UriPermissions.persist(context.getContentResolver(), data.getData());

            Uri uri = Uri.parse(data.getData().toString());
            // Opens the granted tree as a FileItem tied to the same root path it was saved under.
            FileItem treeRoot = new FileItem(DocumentFile.fromTreeUri(context, uri), ((FileItem) ListUtils.getItem(0, pathAdapter.items)).path);
            loadDirectory(treeRoot, false);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Both objects are recreated by initViews, so a recreated view gets fresh ones. shutdown
        // lets queued uploads finish but accepts no new ones.
        soundPool.release();
        workExecutor.shutdown();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(FileChangeEvent event) {
        if (!event.removedPath.isEmpty()) {
            for (int i = 0; i < fileAdapter.getItemCount(); i++) {
                String itemPath = ((FileItem) ListUtils.getItem(i, fileAdapter.items)).path;
                if (event.removedPath.equals(itemPath)) {
                    // When the last item is about to go, focus moves to the path bar so it is not
                    // left in an empty grid.
                    if (fileAdapter.getItemCount() == 1) {
                        pathListView.requestFocus();
                    }

                    fileAdapter.removeItem(i);
                    break;
                }
            }
        }

        if (event.addedItem != null) {
            FileItem added = event.addedItem;
            fileAdapter.addItem(added);
            fileGridView.setSelectionWithSmooth(fileAdapter.getItemCount() - 1);
            // The first item in an empty grid gets focus explicitly.
            if (fileAdapter.getItemCount() == 1) {
                fileGridView.requestFocus();
            }
        }

        String targetPath = event.targetPath;
        if (!targetPath.isEmpty()) {
            for (int i = 0; i < fileAdapter.getItemCount(); i++) {
                FileItem item = (FileItem) ListUtils.getItem(i, fileAdapter.items);
                if (targetPath.equals(item.path)) {
                    // Stops at the first match; later items with the same path are not focused.
                    fileAdapter.focusAt(i);
                    return;
                }
            }
        }
    }

    /**
     * First, when the breadcrumb is rooted on a USB path no longer listed in config, it clears the
     * breadcrumb and the grid. Focus moves to the root row if it was in either of them. Then the
     * root row is rebuilt from scratch in a fixed order.
     */
    public final void refreshRootList() {
        if (pathAdapter.getItemCount() > 0) {
            FileItem first = (FileItem) ListUtils.getItem(0, pathAdapter.items);
            if (first.name.startsWith("U盘")) {
                if (!AppState.config.usbPaths.contains(first.path)) {
                    if (fileGridView.hasFocus() || pathListView.hasFocus()) {
                        rootListView.requestFocus();
                    }
                    pathAdapter.setItems(new ArrayList<FileItem>());
                    fileGridView.stopScroll();
                    fileAdapter.setItems(new ArrayList<FileItem>());
                }
            }
        }

        // Order: 文件互传, 内部存储 if present, one U盘 per USB path, then 文件搜索, 收藏栏 if there are
        // collections, 根 "/", 扫描 if enabled, 清理 and 设置. Entries with an empty path are virtual
        // views.
        ArrayList rootList = new ArrayList();
        rootList.add(new FileItem("文件互传", "", true));
        StorageInfo storage = StorageUtils.instance;
        if (!storage.getInternalStoragePath().isEmpty()) {
            rootList.add(new FileItem("内部存储", storage.getInternalStoragePath(), true));
        }

        for (String path : AppState.config.usbPaths) {
            rootList.add(new FileItem("U盘", path, true));
        }

        AppConfig config = AppState.config;

        // With USB paths present and usbPlugged set, 拔出U盘 goes to index 0 and the Download
        // shortcut is left out. For example, internal storage, one USB path and usbPlugged give
        // [拔出U盘, 文件互传, 内部存储, U盘, 文件搜索, 根, 清理, 设置], plus 收藏栏 or 扫描 when those apply.
        if (!config.usbPaths.isEmpty() && usbPlugged) {
            rootList.add(0, new FileItem("拔出U盘", "", false));
        } else {
            if (!storage.getInternalStoragePath().isEmpty()) {
                rootList.add(new FileItem("Download", storage.getInternalStoragePath() + "/Download", true));
            }
        }

        rootList.add(new FileItem("文件搜索", "", true));
        if (!config.getCollections().isEmpty()) {
            rootList.add(new FileItem("收藏栏", "", true));
        }

        rootList.add(new FileItem("根", "/", true));
        if (ScanSettings.instance.scanEnabled) {
            rootList.add(new FileItem("扫描", "", true));
        }

        rootList.add(new FileItem("清理", "", true));
        rootList.add(new FileItem("设置", "", true));
        rootAdapter.setItems(rootList);
    }

    /**
     * The icon and text are applied only when the hint is shown.
     */
    public final void setHintView(int icon, String text, boolean visible) {
        int visibility = View.GONE;
        if (visible) {
            visibility = View.VISIBLE;
        }
        hintLayout.setVisibility(visibility);
        if (visible) {
            this.hintIcon.setImageResource(icon);
            this.hintText.setText(text);
        }
    }

    /**
     * In batch mode the archive path is the parent of the first clipboard item plus "/压缩包", so
     * checkedItems must not be empty. Otherwise selectedItem is compressed in place.
     */
    public final void showCompressDialog(boolean isBatch) {
        // For example, a first checked item at /sdcard/Music/a.mp3 gives /sdcard/Music/压缩包.
        // CompressTarget receives isBatch so the result can be applied to the matching source.
        String path = isBatch ? new File(checkedItems.get(0).path).getParent() + "/压缩包" : selectedItem.path;
        CompressDialog compressDialog = new CompressDialog(activity, this.context, path, new CompressTarget(this, isBatch));
        compressDialog.show();
    }

    /**
     * Walks a directory tree depth first and keeps the relative layout at the destination. Each
     * directory adds its own name to targetPath for its children. For example, sending "Photos"
     * with targetPath "" gives its files "/Photos" and a subfolder "trip" gives "/Photos/trip". A
     * plain file keeps targetPath unchanged.
     */
    public final void sendFilesRecursive(String sessionToken, String targetPath, FileItem item) {
        if (item.isDirectory) {
            File directory = new File(item.path);
            String subPath = StringUtils.builder(targetPath, "/").append(item.name).toString();
            if (directory.exists()) {
                File[] children = directory.listFiles();
                // A directory whose listing fails yields null and sends nothing; a directory that
                // does not exist is skipped as well.
                if (children == null) {
                    return;
                }
                for (int i = 0; i < children.length; i++) {
                    FileItem child = new FileItem(children[i].getName(), children[i].getPath(), children[i].isDirectory());
                    sendFilesRecursive(sessionToken, subPath, child);
                }
            }

        } else {
            OutgoingFile event;

            event = new OutgoingFile(sessionToken, item.name, item.path, targetPath);

            // Each file becomes one OutgoingFile posted as message 1000. The actual handling
            // happens on the main-looper handler, whichever thread runs this walk.
            Message message = Message.obtain();
            message.what = 1000;
            message.obj = event;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * True when the path starts with the internal storage path, if there is one, or with any
     * configured USB path. False otherwise, including when neither exists.
     */
    public static boolean isStoragePath(String path) {
        StorageInfo storage = StorageUtils.instance;
        if (!storage.getInternalStoragePath().isEmpty() && path.startsWith(storage.getInternalStoragePath())) {
            return true;
        }
        AppConfig config = AppState.config;
        if (config.usbPaths.size() > 0) {
            for (String usbPath : config.usbPaths) {
                if (path.startsWith(usbPath)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only entries that were actually selected are rewritten. The root adapter is put back on
     * rootListView and the path bar is shown again.
     */
    public final void clearSelection() {
        selectMode = false;
        for (int i = 0; i < this.fileAdapter.getItemCount(); i++) {
            FileItem item = (FileItem) ListUtils.getItem(i, this.fileAdapter.items);
            if (item.selected) {
                item.selected = false;
                this.fileAdapter.setItem(i, item);
            }
        }

        this.pathLayout.setVisibility(View.VISIBLE);
        this.pathListView.requestFocus();
        // Setting the root adapter again replaces whatever adapter the root row held during
        // selection.
        this.rootListView.setAdapter(this.rootAdapter);
    }

    /**
     * When keepPath is true, the existing breadcrumb is kept and only the file list is replaced
     * with the collections.
     */
    public final void showCollections(boolean keepPath) {
        fileGridView.stopScroll();
        fileAdapter.setItems(new ArrayList<FileItem>());

        setHintView(0, null, false);
        // The single "收藏栏" entry with an empty path is the exact shape showFileMenu checks before
        // opening the label dialog instead of the file menu.
        if (!keepPath) {
            ArrayList<FileItem> pathItems = new ArrayList<>();
            pathItems.add(new FileItem("收藏栏", "", true));
            pathAdapter.setItems(pathItems);
        }

        fileAdapter.setItems(AppState.config.getCollections());
    }

    /**
     * Sets selectedItem, then opens one of two dialogs. At the collections root it opens
     * LabelDialog to edit the note or remove the entry. Anywhere else it opens FileMenuDialog.
     * Assumes the breadcrumb is not empty, because entry 0 is read in both branches.
     */
    public final void showFileMenu(int index) {
        selectedItem = (FileItem) ListUtils.getItem(index, fileAdapter.items);
        if (pathAdapter.getItemCount() == 1 && ((FileItem) ListUtils.getItem(0, pathAdapter.items)).name.equals("收藏栏") && ((FileItem) ListUtils.getItem(0, pathAdapter.items)).path.isEmpty()) {
            new LabelDialog(
                    activity,
                    context,
                    "修改备注 或 移除收藏",
                    selectedItem.name,
                    "请输入备注",
                    "修改备注",
                    "移除收藏",
                    new FileActionHandler(this, index))
                    .show();
        } else {
            // In search results, a file deleted since the search is dropped from the grid and no
            // menu appears.
            boolean inSearchResults = ((FileItem) ListUtils.getItem(0, pathAdapter.items)).name.startsWith("搜索结果：");
            if (inSearchResults && !new File(selectedItem.path).exists()) {
                fileAdapter.removeItem(index);
                Toaster.show("此文件不存在");
                return;
            }
            int layoutId;
            AppConfig config = AppState.config;
            // menuAlign 1 picks the left layout, 2 picks the right layout, and any other value
            // picks the centre layout.
            if (config.menuAlign == 1) {
                layoutId = R.layout.dialog_file_menu_left;
            } else if (config.menuAlign == 2) {
                layoutId = R.layout.dialog_file_menu_right;
            } else {
                layoutId = R.layout.dialog_file_menu_center;
            }
            FileMenuDialog menuDialog = new FileMenuDialog(activity, context, layoutId);
            FileItem item = selectedItem;
            FileActionHandler actionHandler = new FileActionHandler(this, index);
            menuDialog.show();
            menuDialog.file = item;
            menuDialog.actionHandler = actionHandler;
            // The open-with text and the info area start hidden. The text is shown only when the
            // extension has configured apps, and the area only when cached package info exists.
            menuDialog.cancelText.setVisibility(View.GONE);
            menuDialog.layout.setVisibility(View.GONE);
            ArrayList<MenuItem> actions = new ArrayList<>();
            menuDialog.actionAdapter.setItems(actions);
            ArrayList<InfoItem> infoRows = new ArrayList<>();
            menuDialog.infoAdapter.setItems(infoRows);
            // The first action depends on the item type: 打开 for directories, 解压 for archives, 安装
            // for non-empty installable files, 浏览 for images and 打开 otherwise. An installable file
            // of size 0 falls through to the image check and then to the generic branch.
            if (item.isDirectory) {
                menuDialog.actionAdapter.addItem(new MenuItem("打开", false));
            } else if (StorageUtils.isArchive(item.name)) {
                menuDialog.actionAdapter.addItem(new MenuItem("解压", false));
            } else if (item.size > 0 && StorageUtils.isInstallable(item.name)) {
                menuDialog.actionAdapter.addItem(new MenuItem("安装", false));
                File apkFile = new File(menuDialog.file.path);
                String folderName = "";
                try {
                    folderName = apkFile.getParentFile().getName();
                } catch (Exception ignored) {
                }

                Context dialogContext = menuDialog.context;
                // Cached package info lives in cacheDir/apkico under a name built from the parent
                // folder name and the file name. Without that file, no info rows appear and the
                // status text is left as it was.
                File jsonFile = new File(dialogContext.getCacheDir() + "/apkico/", StringUtils.safeName(folderName) + menuDialog.file.name + "_info.json");
                if (jsonFile.exists()) {
                    StringBuilder content = new StringBuilder();
                    try (BufferedReader reader = new BufferedReader(new FileReader(jsonFile))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            content.append(line).append("\n");
                        }
                        String jsonString = content.toString();
                        // An empty cache file leaves the info area hidden.
                        if (!jsonString.isEmpty()) {
                            menuDialog.icon.setImageURI(Uri.fromFile(new File(dialogContext.getCacheDir() + "/apkico/", folderName + menuDialog.file.name + ".png")));
                            JsonObject jsonObject = JsonParser.parseString(jsonString).getAsJsonObject();
                            menuDialog.layout.setVisibility(View.VISIBLE);
                            // The keys "包名", "版本", "minsdk", "名称" and "代号" are required. A missing
                            // one makes get return null and the chained getter throw, which the
                            // outer catch swallows and leaves the dialog partly filled.
                            String packageName = jsonObject.get("包名").getAsString();
                            int version = jsonObject.get("版本").getAsInt();
                            int minSdk = jsonObject.get("minsdk").getAsInt();
                            menuDialog.infoAdapter.addItem(new InfoItem("名称", jsonObject.get("名称").getAsString(), false));
                            menuDialog.infoAdapter.addItem(new InfoItem("包名", packageName, false));
                            menuDialog.infoAdapter.addItem(new InfoItem("代号", jsonObject.get("代号").getAsString(), false));
                            menuDialog.infoAdapter.addItem(new InfoItem("版本", "" + version, false));
                            if (minSdk > 0) {
                                menuDialog.infoAdapter.addItem(new InfoItem("适配", "android " + StorageUtils.getAndroidVersion(minSdk) + " 以上", false));
                            }

                            // The status starts at "未安装". A minSdk above the device's SDK_INT
                            // shows "不兼容" in red, and only otherwise is the installed app
                            // compared.
                            menuDialog.statusText.setText("未安装");
                            if (minSdk > 0 && minSdk > Build.VERSION.SDK_INT) {
                                menuDialog.statusText.setText("不兼容");
                                menuDialog.statusText.setTextColor(Color.RED);

                            } else {
                                // Only the first installed app with the same package name is compared
                                for (AppInfo app : AppState.config.allApps) {
                                    String appPackage = app.packageName;
                                    String apkPath = app.apkPath;
                                    if (appPackage.equals(packageName)) {
                                        try {
                                            // Equal version codes give "已安装" in green, which swaps
                                            // the first action to "重装" and stores appInfo. The
                                            // exception is when both package files have non-zero
                                            // length and their sizes differ, which gives "不同版本".
                                            // For example, cached 120 against installed 110 shows
                                            // "新版本" in yellow, and the reverse shows "旧版本" in
                                            // cyan. A lookup failure leaves "未安装".
                                            int installedVersion = dialogContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES).versionCode;
                                            if (version == installedVersion) {
                                                if (new File(apkPath).length() != 0L && new File(menuDialog.file.path).length() != new File(apkPath).length()) {
                                                    menuDialog.statusText.setText("不同版本");
                                                } else {
                                                    menuDialog.statusText.setText("已安装");
                                                    menuDialog.statusText.setTextColor(Color.GREEN);
                                                    menuDialog.actionAdapter.setItem(0, new MenuItem("重装", true));
                                                    menuDialog.appInfo = app;
                                                }
                                            } else if (installedVersion < version) {
                                                menuDialog.statusText.setText("新版本");
                                                menuDialog.statusText.setTextColor(Color.YELLOW);
                                            } else {
                                                menuDialog.statusText.setText("旧版本");
                                                menuDialog.statusText.setTextColor(Color.CYAN);
                                            }
                                        } catch (Exception ignored) {
                                        }
                                        break;
                                    }
                                }
                            }

                            try {
                                // Without a cached "架构" value, packages under 300 MiB (314572800
                                // bytes) are inspected on a new thread. ApkAbiCallback gets the
                                // dialog, the parsed JSON and the cache file.
                                JsonElement abiElement = jsonObject.get("架构");
                                if (abiElement == null) {
                                    if (apkFile.length() < 300 * 1024 * 1024) {
                                        CallbackHolder extractor = new CallbackHolder(29);
                                        extractor.callback = new ApkAbiCallback(menuDialog, jsonObject, jsonFile);
                                        new Thread(new PackageRunnable(extractor, 18, apkFile)).start();
                                    }
                                } else {
                                    String abi = abiElement.getAsString();
                                    // "通用" is shown when the list holds all four tokens, each
                                    // followed by a comma, or contains "all". Otherwise the raw
                                    // text is shown, and only exactly "v8a," or exactly "x86_64,"
                                    // is checked against the device's supported ABIs. For example,
                                    // "v8a,v7a," is shown without any check.
                                    if (abi.contains("v8a,") && abi.contains("v7a,") && abi.contains("x86,") && abi.contains("x86_64,")) {
                                        menuDialog.infoAdapter.addItem(new InfoItem("架构", "通用", false));
                                    } else if (abi.contains("all")) {
                                        menuDialog.infoAdapter.addItem(new InfoItem("架构", "通用", false));
                                    } else {
                                        menuDialog.infoAdapter.addItem(new InfoItem("架构", abi, false));
                                        if (abi.equals("v8a,") && !FileMenuDialog.getSupportedAbis().contains("v8a")) {
                                            menuDialog.statusText.setText("不兼容");
                                        } else
                                        if (abi.equals("x86_64,") && !FileMenuDialog.getSupportedAbis().contains("x86_64")) {
                                            menuDialog.statusText.setText("不兼容");

                                        }
                                    }
                                }
                            } catch (
                                    Exception ignored) {
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else if (ActionHelper.isImage(item.name)) {
                menuDialog.actionAdapter.addItem(new MenuItem("浏览", false));
            } else {
                menuDialog.actionAdapter.addItem(new MenuItem("打开", false));
                // The extension runs from the last dot in the path and is lowercased with the
                // default locale. For example, /a/b/Movie.MKV gives ".mkv".
                int suffixStart = item.path.lastIndexOf(".");
                if (suffixStart > 0) {
                    menuDialog.extension = item.path.substring(suffixStart).toLowerCase(Locale.getDefault());
                }

                if (!menuDialog.extension.isEmpty() && !config.getOpenApps(menuDialog.extension).isEmpty()) {
                    menuDialog.cancelText.setVisibility(View.VISIBLE);
                }
            }
            // These actions follow the type-specific one in every case. The last action is 目录 in
            // search results and 权限 elsewhere.
            menuDialog.actionAdapter.addItem(new MenuItem("删除", false));
            menuDialog.actionAdapter.addItem(new MenuItem("复制", false));
            menuDialog.actionAdapter.addItem(new MenuItem("剪切", false));
            menuDialog.actionAdapter.addItem(new MenuItem("压缩", false));
            menuDialog.actionAdapter.addItem(new MenuItem("改名", false));
            menuDialog.actionAdapter.addItem(new MenuItem("传送", false));
            if (inSearchResults) {
                menuDialog.actionAdapter.addItem(new MenuItem("目录", false));
            } else {
                menuDialog.actionAdapter.addItem(new MenuItem("权限", false));
            }

            // Focus starts on the type-specific first action.
            menuDialog.gridList.setSelection(0);
            menuDialog.gridList.requestFocus();
        }
    }

    /**
     * Because of erasure, the cast to T is unchecked at run time, so any Throwable, checked ones
     * included, is thrown as it is without being wrapped or declared. Callers write throw
     * rethrow(e) even though it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

}
