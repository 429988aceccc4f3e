/*
 * Builds the home screen from configured menu items, pairing each checked menu entry with a pager
 * page, and wires menu selection, key handling and back navigation to that pager. Once storage
 * permission is held it registers package and media broadcast receivers, queues delayed handler
 * messages and starts background startup work. updateAppInfo keeps three shared lists in
 * AppState.config (allApps, pinnedApps and visibleApps) in step and posts ListEvent through
 * EventBus so list views redraw. String and ResultEvent events arrive on the main thread through
 * EventBus subscriptions. On destroy it closes the remote shell pieces, finishes tracked
 * activities and kills its own process.
 */
package com.weltatro.appmanage.ui;

import app.action.DialogAction;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.dispatch.ItemClickCallback;
import androidx.recyclerview.widget.RecyclerView;
import app.dispatch.PackageRunnable;

import aycj.xyz.R;

import app.base.BaseActivity;
import app.base.BaseFragment;

import app.dispatch.PackageReceiver;
import app.dispatch.ButtonClickListener;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import app.core.ActionHelper;
import app.core.AppState;
import app.core.RootChecker;
import app.core.RuntimeState;
import app.core.Toasts;

import app.dialog.TaskRunner;

import app.dispatch.DispatchHandler;

import app.event.ListEvent;
import app.event.ResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.filebrowser.AppInfo;
import app.filebrowser.FileItem;
import app.filebrowser.MainPagerAdapter;
import app.adapter.HomeMenuAdapter;
import app.filebrowser.MenuEntry;
import app.filebrowser.MenuItem;

import app.handler.MessageHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.sf.sevenzipjbinding.SevenZip;

import org.greenrobot.eventbus.ThreadMode;

import androidx.viewpager.widget.ViewPager;

import app.filelist.RemoteShell;

import adb.ShellSession;
import adb.ShellReader;
import adb.ShellWriter;

import app.storage.UriPermissions;

import app.ui.AboutFragment;
import app.ui.AppManageFragment;
import app.ui.FileManagerFragment;
import app.ui.HomeItemListener;
import app.ui.MediaMountReceiver;
import app.ui.ScrollerWithDuration;
import ui.StartupTask;
import app.ui.ToolsFragment;

import app.util.ListUtils;

public class HomeActivity extends BaseActivity {
    public ImageView homeButton;
    public NoScrollViewPager viewPager;
    public TextView adbText;
    public TvRecyclerView menuView;
    public HomeMenuAdapter menuAdapter;
    public MainPagerAdapter pagerAdapter;
    /**
     * Wall-clock time in milliseconds of the last back press that showed the exit toast. A second
     * press within 2000 ms of it finishes the activity, and zero means no press is pending.
     */
    public long lastBackPressTime;
    /**
     * A single worker thread, so tasks submitted from ResultEvent run one at a time in submission
     * order, off the main thread.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Bound to the main looper, so the delayed messages from registerReceivers and those sent by
     * postMessage are handled on the UI thread.
     */
    public final MessageHandler handler = new MessageHandler(this, Looper.getMainLooper(), 12);
    public PackageReceiver packageReceiver;
    public MediaMountReceiver mediaReceiver;
    public static final int DEFAULT_POSITION = 0;

    /**
     * Updates the cached app lists for the app named by packageName. change picks the handling: 1
     * drops entries whose apk file is gone and refreshes the flags of the others, 0 inserts or
     * replaces, 2 applies an enabled-state change. Any other value changes nothing.
     */
    public final void updateAppInfo(int change, String packageName) {
        AppInfo info = null;
        try {
            // A package uninstalled with its data kept can still resolve. If the lookup throws,
            // info stays null.
            info = AppInfo.fromApplicationInfo(this.context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES));
        } catch (Exception unused) {
        }
        // Change 1 tries the pinned list first. A match there with its apk file present has its
        // flags refreshed, moves to the front of visibleApps and leaves pinnedApps, and
        // ListEvent(10, index) carries the index it was removed from. A match whose apk file is
        // gone is only removed. For example, with five pinned slots, indices 3, 2, 1 and 0 are
        // checked in that order.
        if (change == 1) {
            // the pinned list is searched without its last slot; only when nothing matches there is the visible list searched
            int pinnedIndex = AppState.config.pinnedApps.size() - 2;
            while (true) {
                if (pinnedIndex < 0) {
                    // The visible list is scanned from its end. The first match is either
                    // refreshed in place or removed, and then the scan stops.
                    for (int i = AppState.config.visibleApps.size() - 1; i >= 0; i--) {
                        if (packageName.equals(AppState.config.visibleApps.get(i).packageName)) {
                            if (new File(AppState.config.visibleApps.get(i).apkPath).exists()) {
                                AppState.config.visibleApps.get(i).systemApp = info.systemApp;
                                AppState.config.visibleApps.get(i).hidden = info.hidden;
                                EventBus.getDefault().post(new ListEvent());
                                break;
                            }
                            AppState.config.visibleApps.remove(i);
                            EventBus.getDefault().post(new ListEvent());
                            break;
                        }
                    }
                    // This break leaves the while loop whether or not the visible list held a
                    // match.
                    break;
                }
                if (!packageName.equals(AppState.config.pinnedApps.get(pinnedIndex).packageName)) {
                    pinnedIndex--;
                    continue;
                }
                if (new File(AppState.config.pinnedApps.get(pinnedIndex).apkPath).exists()) {
                    AppState.config.pinnedApps.get(pinnedIndex).systemApp = info.systemApp;
                    AppState.config.pinnedApps.get(pinnedIndex).hidden = info.hidden;
                    AppState.config.visibleApps.add(0, AppState.config.pinnedApps.get(pinnedIndex));
                    EventBus.getDefault().post(new ListEvent());
                    AppState.config.pinnedApps.remove(pinnedIndex);
                    EventBus.getDefault().post(new ListEvent(10, pinnedIndex));
                } else {
                    AppState.config.pinnedApps.remove(pinnedIndex);
                    EventBus.getDefault().post(new ListEvent(10, pinnedIndex));
                }
                break;
            }
            // allApps is handled on its own after the lists above. The last matching entry is
            // refreshed in place, or removed if its apk file is gone, and the method returns at
            // the first match found from the end.
            for (int i = AppState.config.allApps.size() - 1; i >= 0; i--) {
                if (packageName.equals(AppState.config.allApps.get(i).packageName)) {
                    if (new File(AppState.config.allApps.get(i).apkPath).exists()) {
                        AppState.config.allApps.get(i).systemApp = info.systemApp;
                        AppState.config.allApps.get(i).hidden = info.hidden;
                        return;
                    } else {
                        AppState.config.allApps.remove(i);
                        return;
                    }
                }
            }
            return;
        }
        try {
            // Every allApps entry with this package name is replaced, not only the first. The flag
            // records whether the package was already known.
            if (change == 0) {
                boolean replaced = false;
                for (int i = AppState.config.allApps.size() - 1; i >= 0; i--) {
                    if (AppState.config.allApps.get(i).packageName.equals(info.packageName)) {
                        AppState.config.allApps.set(i, info);
                        replaced = true;
                    }
                }
                // For a known package, its visible entry is either replaced in place or, if the
                // new info is pinned, moved into pinnedApps. Inserting at size - 1 keeps the
                // existing final slot last, and the posted index size - 2 is where the new entry
                // now sits. For example, four pinned slots become five, and the new entry lands at
                // index 3.
                if (replaced) {
                    for (int i = 0; i < AppState.config.visibleApps.size(); i++) {
                        if (info.packageName.equals(AppState.config.visibleApps.get(i).packageName)) {
                            Log.e("到这里了", "22222222222222222222222");
                            if (info.pinned) {
                                AppState.config.visibleApps.remove(i);
                                EventBus.getDefault().post(new ListEvent());
                                ArrayList pinnedApps = AppState.config.pinnedApps;
                                pinnedApps.add(pinnedApps.size() - 1, info);
                                EventBus.getDefault().post(new ListEvent(3, AppState.config.pinnedApps.size() - 2));
                                return;
                            }
                            AppState.config.visibleApps.set(i, info);
                            EventBus.getDefault().post(new ListEvent());
                            return;
                        }
                    }
                    // The package is known but not in visibleApps, so the method returns without
                    // touching pinnedApps.
                    return;
                }
                // A new package is appended to allApps and then goes either before the last pinned
                // slot or to the end of visibleApps.
                AppState.config.allApps.add(info);
                if (info.pinned) {
                    ArrayList pinnedApps = AppState.config.pinnedApps;
                    pinnedApps.add(pinnedApps.size() - 1, info);
                    EventBus.getDefault().post(new ListEvent(3, AppState.config.pinnedApps.size() - 2));
                } else {
                    AppState.config.visibleApps.add(info);
                    EventBus.getDefault().post(new ListEvent());
                }
                return;
            }
            if (change == 2) {
                // Change 2 first replaces every matching allApps entry, then copies the enabled
                // flag onto the pinned and visible entries.
                for (int i = AppState.config.allApps.size() - 1; i >= 0; i--) {
                    if (AppState.config.allApps.get(i).packageName.equals(info.packageName)) {
                        AppState.config.allApps.set(i, info);
                    }
                }
                boolean found = false;
                for (int i = 0; i < AppState.config.pinnedApps.size(); i++) {
                    // Pinned entries with a null packageName are skipped. A disabled match moves
                    // to the front of visibleApps and the scan stops. An enabled match stays
                    // pinned but still sets found, so the visible list is not searched.
                    if (AppState.config.pinnedApps.get(i).packageName != null && info.packageName.equals(AppState.config.pinnedApps.get(i).packageName)) {
                        AppState.config.pinnedApps.get(i).enabled = info.enabled;
                        if (!info.enabled) {
                            AppState.config.visibleApps.add(0, AppState.config.pinnedApps.get(i));
                            EventBus.getDefault().post(new ListEvent());
                            AppState.config.pinnedApps.remove(i);
                            EventBus.getDefault().post(new ListEvent(10, i));
                            found = true;
                            break;
                        }
                        found = true;
                    }
                }
                if (found) {
                    return;
                }
                for (int i = 0; i < AppState.config.visibleApps.size(); i++) {
                    if (info.packageName.equals(AppState.config.visibleApps.get(i).packageName)) {
                        AppState.config.visibleApps.get(i).enabled = info.enabled;
                        // A visible entry moves into pinnedApps only when the new info is pinned,
                        // not a system app, enabled, not hidden and not disabled. Otherwise a
                        // plain ListEvent is posted and the scan goes on to later entries.
                        if (!info.pinned || info.systemApp || !info.enabled || info.hidden || info.disabled) {
                            EventBus.getDefault().post(new ListEvent());
                        } else {
                            ArrayList pinnedApps = AppState.config.pinnedApps;
                            // The entry is added to pinnedApps before being removed from
                            // visibleApps, so it is read from index i while that index is still
                            // valid.
                            pinnedApps.add(pinnedApps.size() - 1, AppState.config.visibleApps.get(i));
                            EventBus.getDefault().post(new ListEvent(3, AppState.config.pinnedApps.size() - 2));
                            AppState.config.visibleApps.remove(i);
                            EventBus.getDefault().post(new ListEvent());
                            return;
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public final int getLayoutId() {
        // In menuLeftMode the layout is activity_home2, with the menu in a left panel; otherwise
        // it is activity_home1.
        return AppState.config.menuLeftMode ? R.layout.activity_home2 : R.layout.activity_home1;
    }

    @Override
    public final void initView() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.homeButton = (ImageView) findViewById(R.id.v_btn_home);
        this.homeButton.setOnClickListener(new ButtonClickListener(13, this));
        this.homeButton.setVisibility(AppState.config.showHome ? View.VISIBLE : View.GONE);
        // menuEntries and pages are filled in step, so entry k selects page k. Only checked items
        // with one of the four known titles contribute. The selected flag is i == 0, meaning the
        // config's first item, so if that item is unchecked, no entry starts selected.
        ArrayList menuEntries = new ArrayList();
        ArrayList pages = new ArrayList();
        ArrayList<MenuItem> menuItems = AppState.config.getMenuItems();
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem menuItem = menuItems.get(i);
            if (menuItem.checked) {
                if (menuItem.title.equals("应用管理")) {
                    menuEntries.add(new MenuEntry("应用管理", i == 0));
                    pages.add(new AppManageFragment());
                } else if (menuItem.title.equals("文件管理")) {
                    menuEntries.add(new MenuEntry("文件管理", i == 0));
                    pages.add(new FileManagerFragment());
                } else if (menuItem.title.equals("软件说明")) {
                    menuEntries.add(new MenuEntry("软件说明", i == 0));
                    pages.add(new AboutFragment());
                } else if (menuItem.title.equals("其它功能")) {
                    menuEntries.add(new MenuEntry("其它功能", i == 0));
                    pages.add(new ToolsFragment());
                }
            }
        }
        this.adbText = (TextView) findViewById(R.id.v_adb_text);
        TextView versionText = (TextView) findViewById(R.id.v_version);
        versionText.setText("v" + AppState.config.version);
        this.menuView = (TvRecyclerView) findViewById(R.id.v_menu);
        // With fewer than two pages the menu, ADB text and version are hidden, and in
        // TV mode the left panel is hidden too.
        if (menuEntries.size() < 2) {
            this.adbText.setVisibility(View.GONE);
            versionText.setVisibility(View.GONE);
            this.menuView.setVisibility(View.GONE);
            if (AppState.config.menuLeftMode) {
                findViewById(R.id.v_lay_left).setVisibility(View.GONE);
            }
        }
        // The menu runs as a vertical list in the left panel and as a horizontal strip otherwise.
        if (AppState.config.menuLeftMode) {
            this.menuView.setLayoutManager(new V7LinearLayoutManager(this.context, RecyclerView.VERTICAL, false));
        } else {
            this.menuView.setLayoutManager(new V7LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        }
        if (AppState.config.adjustMenuPadding) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.menuView.getLayoutParams();
            if (layoutParams != null) {
                if (AppState.config.menuLeftMode) {
                    // UNSET detaches that edge. Padding scales with config.scale: at scale 1.5
                    // it is 45 px at the bottom in TV mode, or 60 px on the left otherwise.
                    layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                    this.menuView.setPadding(this.menuView.getPaddingLeft(), this.menuView.getPaddingTop(), this.menuView.getPaddingRight(), (int) (AppState.config.scale * 30.0f));
                } else {
                    layoutParams.leftToRight = ConstraintLayout.LayoutParams.UNSET;
                    this.menuView.setPadding((int) (AppState.config.scale * 40.0f), this.menuView.getPaddingTop(), this.menuView.getPaddingRight(), this.menuView.getPaddingBottom());
                }
                this.menuView.setLayoutParams(layoutParams);
            }
        }
        // setItems runs after the adapter is attached, so the first layout already shows the built
        // entries.
        this.menuAdapter = new HomeMenuAdapter();
        this.menuView.setAdapter(this.menuAdapter);
        this.menuAdapter.setItems(menuEntries);
        this.viewPager = (NoScrollViewPager) findViewById(R.id.v_Pager);
        try {
            // swap the pager's scroller through reflection
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            ScrollerWithDuration scrollerWithDuration = new ScrollerWithDuration(this.context, new AccelerateInterpolator());
            scrollerField.set(this.viewPager, scrollerWithDuration);
            // The duration is set on the instance that is already installed in the pager, so
            // setting it afterwards still applies. If the reflection fails, the pager keeps its
            // stock scroller.
            scrollerWithDuration.duration = 111;
        } catch (Exception unused) {
        }
        this.viewPager.setPageListener(new DialogAction(21));
        this.pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), pages);
        this.viewPager.setAdapter(this.pagerAdapter);
        // Page 0 is shown without animation, matching the menu entry built from index 0.
        this.viewPager.setCurrentItem(0, false, false);
        this.menuAdapter.itemClickListener = new ItemClickCallback(24, this);
        this.menuView.setOnItemListener(new HomeItemListener(this));
        this.menuView.setOnInBorderKeyEventListener(new TaskRunner(9));
        // Menu focus is requested only when there is more than one page to switch between.
        if (this.pagerAdapter.fragments.size() > 1) {
            this.menuView.requestFocus();
        }
        // Without storage permission a request is made, and registerReceivers is not called here.
        // With permission already granted, the receivers and startup work begin at once.
        if (!XXPermissions.isGranted(this.context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            XXPermissions.with(this).permission("android.permission.WRITE_EXTERNAL_STORAGE").request(new DispatchHandler(15, this));
        } else {
            registerReceivers();
        }
    }

    /**
     * Runs the full registration, so each call registers fresh receivers, queues the delayed
     * messages and starts both startup threads again.
     */
    public final void refreshPermissionState() {
        registerReceivers();
    }

    /**
     * A what of 0 shows a success toast, and any other value shows an error toast.
     */
    public final void showResult(int what, String msg) {
        if (what == 0) {
            Toasts.showSuccess(msg);
        } else {
            Toasts.showError(msg);
        }
    }

    /**
     * The package actions are delivered with package: URIs, so the "package" data scheme is needed
     * for the filter to match. The media actions use the "file" scheme.
     */
    public final void registerReceivers() {
        this.packageReceiver = new PackageReceiver(2, this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(1000);
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        intentFilter.addDataScheme("package");
        registerReceiver(this.packageReceiver, intentFilter);
        this.mediaReceiver = new MediaMountReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.setPriority(1000);
        intentFilter2.addAction("android.intent.action.MEDIA_EJECT");
        intentFilter2.addAction("android.intent.action.MEDIA_UNMOUNTED");
        intentFilter2.addAction("android.intent.action.MEDIA_MOUNTED");
        intentFilter2.addAction("android.intent.action.MEDIA_SCANNER_STARTED");
        intentFilter2.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
        intentFilter2.addAction("android.intent.action.MEDIA_REMOVED");
        intentFilter2.addAction("android.intent.action.MEDIA_SHARED");
        intentFilter2.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
        intentFilter2.addDataScheme("file");
        registerReceiver(this.mediaReceiver, intentFilter2);
        // Message 888 is due after 1 s and message 10 after 2 s, so 888 is handled first.
        this.handler.sendEmptyMessageDelayed(10, 2000L);
        this.handler.sendEmptyMessageDelayed(888, 1000L);
        // StartupTask 0 starts before 7-Zip initialisation and StartupTask 1 after it. An
        // exception during initialisation is logged, and the second task still starts.
        new Thread(new StartupTask(this, 0)).start();
        try {
            SevenZip.initSevenZipFromPlatformJAR();
        } catch (Exception e) {
            Log.e("7z", e.getMessage());
        }
        new Thread(new StartupTask(this, 1)).start();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results for request 1 are only logged. Request 1001 is forwarded to page 1, which must
        // be a BaseFragment.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Log.d("TAG", "接受了");
            } else if (resultCode == RESULT_CANCELED) {
                Log.d("TAG", "取消了");
            } else if (resultCode == RESULT_FIRST_USER) {
                Log.d("TAG", "失败了");
            }
        } else if (requestCode == 1001 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ((BaseFragment) this.pagerAdapter.fragments.get(1)).onActivityResult(requestCode, resultCode, intent);
            // 处理持久化权限
            if (intent != null && intent.getData() != null) {
                // The URI grant is handled after page 1 has already received the result.
                UriPermissions.persist(this.getContentResolver(), intent.getData());
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // The file-manager breadcrumb and menu refocusing are tried only when the menu has a
        // single entry or does not hold focus. Otherwise the press goes straight to the exit
        // logic.
        if (this.menuAdapter.getItemCount() == 1 || !this.menuView.hasFocus()) {
            int selectedPosition = this.menuAdapter.getSelectedPosition();
            if (((MenuEntry) ListUtils.getItem(selectedPosition, this.menuAdapter.items)).title.equals("文件管理")) {
                // The cast holds because pages and menu entries were built in step, so the
                // selected position indexes the matching fragment.
                FileManagerFragment fileManagerFragment = (FileManagerFragment) pagerAdapter.fragments.get(selectedPosition);
                // Outside select mode, with more than one crumb, the last crumb is popped and the
                // one before it is shown. For example, with three crumbs, index 1 is selected,
                // index 2 is removed, and index 1 is then the last crumb and is reloaded.
                if (!fileManagerFragment.selectMode && fileManagerFragment.pathAdapter.getItemCount() > 1) {
                    fileManagerFragment.pathListView.setSelection(fileManagerFragment.pathAdapter.getItemCount() - 2);
                    fileManagerFragment.pathListView.requestFocus();
                    fileManagerFragment.pathAdapter.removeItem(fileManagerFragment.pathAdapter.getItemCount() - 1);
                    FileItem fileItem = ListUtils.getItem(fileManagerFragment.pathAdapter.getItemCount() - 1, fileManagerFragment.pathAdapter.items);
                    String path = fileItem.path;
                    // An empty path marks a crumb that is not a directory. Favourites are redrawn,
                    // and search results are restored from searchResults.
                    if (path == null || path.isEmpty()) {
                        if (fileItem.name.startsWith("收藏栏")) {
                            fileManagerFragment.showCollections(true);
                        } else if (fileItem.name.startsWith("搜索结果")) {
                            fileManagerFragment.fileAdapter.setItems(fileManagerFragment.searchResults);
                        }
                    } else {
                        fileManagerFragment.loadDirectory(((FileItem) ListUtils.getItem(fileManagerFragment.pathAdapter.getItemCount() - 1, fileManagerFragment.pathAdapter.items)), false);
                    }
                    return;
                }
            }
            // With several menu entries, focus returns to the menu. If requestFocus fails, the
            // press falls through to the exit logic.
            if (menuAdapter.getItemCount() > 1 && this.menuView.requestFocus()) {
                return;
            }
        }
        // With exitToBackground set, the task is moved to the back first, and the double-press
        // rule applies only when that fails. For example, a press at 10000 ms stores the time, and
        // a second press at 11500 ms (1500 < 2000) finishes the activity, while one at 12500 ms
        // restarts the window.
        if (AppState.config.exitToBackground) {
            if (!moveTaskToBack(true)) {
                if (System.currentTimeMillis() - this.lastBackPressTime < 2000) {
                    finish();
                } else {
                    this.lastBackPressTime = System.currentTimeMillis();
                    Toaster.show("(2)秒内再按一次返回键退出应用");
                }
            }
        } else if (System.currentTimeMillis() - this.lastBackPressTime < 2000) {
            finish();
        } else {
            this.lastBackPressTime = System.currentTimeMillis();
            Toaster.show("(2)秒内再按一次返回键退出应用");
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // A launcher MAIN intent that reaches an activity that is not the task root finishes it
        // before super.onCreate. This keeps the existing task in front instead of stacking a
        // second home screen.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory("android.intent.category.LAUNCHER") && "android.intent.action.MAIN".equals(action)) {
                    finish();
                    return;
                }
            }
        }
        super.onCreate(bundle);
        // The activity is published to both shared holders so other code can reach it.
        RuntimeState.instance.activity = this;
        AppState.config.activity = this;
    }

    @Override
    public final void onDestroy() {
        // Both receivers are the ones stored by registerReceivers.
        unregisterReceiver(this.packageReceiver);
        unregisterReceiver(this.mediaReceiver);
        // Each shell piece is released in its own try block, so a failure in one does not skip the
        // rest. The reader is stopped by clearing its open flag, then the writer, session and
        // socket are closed in that order.
        RemoteShell remoteShell = RootChecker.shell;
        if (remoteShell.isConnected()) {
            try {
                if (remoteShell.reader != null) {
                    ((ShellReader) remoteShell.reader).open = false;
                }
            } catch (Exception unused) {
            }
            try {
                if (remoteShell.writerOrDelete != null) {
                    ((ShellWriter) remoteShell.writerOrDelete).close();
                }
            } catch (Exception unused) {
            }
            try {
                if (remoteShell.sessionOrInsert != null) {
                    ((ShellSession) remoteShell.sessionOrInsert).close();
                }
            } catch (Exception unused) {
            }
            try {
                if (remoteShell.socket != null) {
                    ((Socket) remoteShell.socket).close();
                }
            } catch (Exception unused) {
            }
        }
        EventBus.getDefault().unregister(this);
        try {
            // Each tracked activity that is not already finishing is finished, the list is
            // cleared, and then the process kills itself.
            if (ActionHelper.activities != null && ActionHelper.activities.size() > 0) {
                int size = ActionHelper.activities.size();
                for (int i = 0; i < size; i++) {
                    if (ActionHelper.activities.get(i) != null && !ActionHelper.activities.get(i).isFinishing()) {
                        ActionHelper.activities.get(i).finish();
                    }
                }
                ActionHelper.activities.clear();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            ActionHelper.activities.clear();
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // The release of the menu key is posted as a string event.
        if (keyCode == KeyEvent.KEYCODE_MENU && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            EventBus.getDefault().post("放开菜单键");
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    /**
     * Runs on the main thread because it touches views. "up" focuses the menu only while it is
     * visible. "关闭应用" clears lastBackPressTime before finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(String event) {
        if (event.equals("up")) {
            if (this.menuView.getVisibility() == View.VISIBLE) {
                this.menuView.requestFocus();
            }
        } else if (event.equals("主页键")) {
            this.homeButton.setVisibility(AppState.config.showHome ? View.VISIBLE : View.GONE);
        } else if (event.equals("关闭应用")) {
            this.lastBackPressTime = 0;
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ResultEvent resultEvent) {
        // Kind 2 carries a file path string, which goes to the single-thread executor, so such
        // tasks run one after another off the main thread.
        if (resultEvent.kind == 2) {
            String filepath = (String) resultEvent.payload;
            executor.execute(new PackageRunnable(this, 16, filepath));
        }
    }

    /**
     * Callable from any thread, since the message is handled on the main looper. The text travels
     * in obj under what 100.
     */
    public static void postMessage(HomeActivity homeActivity, String text) {
        Message message = Message.obtain();
        message.what = 100;
        message.obj = text;
        homeActivity.handler.sendMessage(message);
    }
}
