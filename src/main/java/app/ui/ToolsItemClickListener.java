/*
 * Dispatches clicks on the tools fragment's two grids: mode 0 serves the shortcut adapter and any
 * other mode the tool adapter. An item with an intent is launched; otherwise an item with a
 * non-empty path is opened through the fragment. Only tool items with neither fall through to a
 * chain of title tests that opens dialogs or activities. Several of those entries first check for
 * root, adb, a privileged shell or secure-settings permission, and show a toast when it is
 * missing. The update and storage entries also change shared state, marking an adapter row or
 * setting AppState.config.uuid.
 */
package app.ui;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.hjq.toast.Toaster;
import com.weltatro.appmanage.ui.AppStorageActivity;
import com.weltatro.appmanage.ui.ImmersiveActivity;
import com.weltatro.appmanage.ui.RunActivity;
import com.weltatro.appmanage.ui.ShellActivity;
import com.weltatro.appmanage.ui.StartActivity;

import app.core.CallbackHolder;

import app.filebrowser.MenuItem;

import app.dialog.AdminSettingsDialog;
import app.dialog.AppListDialog;
import app.dialog.BarSettingsDialog;
import app.dialog.MemoryCleanDialog;
import app.dialog.ConfirmDialog;
import app.dialog.DeviceInfoDialog;
import app.dialog.FeedbackDialog;
import app.dialog.ListDialog;
import app.dialog.PowerDialog;
import app.dialog.TaskRunner;

import app.base.BaseActivity;

import app.util.ListUtils;

import app.core.ActionHelper;
import app.exec.ShellRunner;
import app.core.AppState;
import app.core.RootChecker;
import app.core.Toasts;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;


import java.math.BigInteger;
import java.util.List;
import java.util.UUID;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class ToolsItemClickListener implements ItemClickListener {
    /**
     * 0 selects the shortcut grid; every other value uses the tool grid.
     */
    public final int mode;
    public final ToolsFragment host;

    public ToolsItemClickListener(ToolsFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onItemClick(ItemAdapter adapter, View view, int position) {
        switch (mode) {
            case 0:
                ActionHelper.clickEffect(view);
                // The default-launcher shortcut is matched by exact title before its intent or
                // path is looked at, so it is never launched directly.
                if (((MenuItem) ListUtils.getItem(position, host.shortcutAdapter.items)).title.equals("默认桌面")) {
                    // With only one home app there is nothing to choose between, so only a toast
                    // is shown.
                    if (host.queryHomeApps().size() == 1) {
                        Toaster.show("只有一个桌面应用，无需设置");
                    } else {
                        // The dialog's outcome goes to ToolsDialogCallback mode 1, and its text
                        // tells the user to press this button a second time and pick "always".
                        new ConfirmDialog(host.activity, host.context, "此功能将消除默认桌面设置，然后弹出默认桌面选择器，请选中你需要的桌面应用！ \n\n然后第二次点击此按钮，点击【始终】即可设置为默认桌面！", "", "明白", "算了", new ToolsDialogCallback(host, 1)).show();
                    }
                } else {
                    // An intent takes precedence over a path; a shortcut with a null intent and an
                    // empty path does nothing beyond the click effect.
                    if (((MenuItem) ListUtils.getItem(position, host.shortcutAdapter.items)).intent != null) {
                        ActionHelper.startIntent(host.activity, host.context, ((MenuItem) ListUtils.getItem(position, host.shortcutAdapter.items)).intent);
                    } else if (!((MenuItem) ListUtils.getItem(position, host.shortcutAdapter.items)).path.isEmpty()) {
                        host.openActivity(((MenuItem) ListUtils.getItem(position, host.shortcutAdapter.items)).path, ((MenuItem) ListUtils.getItem(position, host.shortcutAdapter.items)).extra);
                    }
                }
                break;
            default:
                ActionHelper.clickEffect(view);
                // The branches below test this title in order and stop at the first match, so a
                // title containing two keywords goes to the earlier branch; two branches use
                // equals and the rest use contains.
                String title = ((MenuItem) ListUtils.getItem(position, host.toolAdapter.items)).title;
                if (((MenuItem) ListUtils.getItem(position, host.toolAdapter.items)).intent != null) {
                    ActionHelper.startIntent(host.activity, host.context, ((MenuItem) ListUtils.getItem(position, host.toolAdapter.items)).intent);
                } else if (!((MenuItem) ListUtils.getItem(position, host.toolAdapter.items)).path.isEmpty()) {
                    host.openActivity(((MenuItem) ListUtils.getItem(position, host.toolAdapter.items)).path, ((MenuItem) ListUtils.getItem(position, host.toolAdapter.items)).extra);
                } else {
                    if (title.contains("内存清理")) {
                        // When ShellRunner.hasPrivilegedShell() is false, the cache dialog opens directly
                        // instead of offering a choice between two clean levels.
                        if (ShellRunner.hasPrivilegedShell()) {
                            // The user's pick between the normal and the super clean button
                            // reaches ToolsDialogCallback mode 0.
                            new ConfirmDialog(host.activity, host.context, "普通清理：只是简单的内存清理，和市面上的内存清理一样！\n\n超级清理：会直接把所有已打开程序全部终结(关闭掉)", null, "普通清理", "超级清理", new ToolsDialogCallback(host, 0)).show();
                        } else {
                            new MemoryCleanDialog(host.activity, host.context, false).show();
                        }
                    } else if (title.contains("设备信息")) {
                        new DeviceInfoDialog(host.activity, host.context).show();
                    } else if (title.contains("执行命令")) {
                        // Any exception from starting the screen is caught and ignored, so a
                        // failed launch shows nothing; the other startActivity branches below do
                        // the same.
                        try {
                            ((BaseActivity) host.activity).startActivity(ShellActivity.class);
                        } catch (Exception ignored) {
                        }
                    } else if (title.contains("反馈")) {
                        new FeedbackDialog(host.activity, host.context).show();
                    } else if (title.equals("管家设置")) {
                        new AdminSettingsDialog(host.activity, host.context).show();
                    } else if (title.equals("栏目设置")) {
                        new BarSettingsDialog(host.activity, host.context).show();
                    } else if (title.contains("自启动管理")) {
                        try {
                            ((BaseActivity) host.activity).startActivity(StartActivity.class);
                        } catch (Exception ignored) {
                        }
                    } else if (title.contains("无障碍服务")) {
                        // Listing accessibility services depends on secure-settings permission;
                        // without it, the error toast asks for WRITE_SECURE_SETTINGS to be granted
                        // over adb.
                        if (host.canWriteSecureSettings()) {
                            List<AccessibilityServiceInfo> infos = ((AccessibilityManager) host.context.getSystemService(Context.ACCESSIBILITY_SERVICE)).getInstalledAccessibilityServiceList();
                            if (infos.size() > 0) {
                                // AppListDialog takes accessibility infos first and receiver infos
                                // second; each call here passes exactly one of them and null for
                                // the other.
                                new AppListDialog(host.activity, host.context, infos, null).show();
                            } else {
                                Toaster.show("没有安装无障碍服务的应用");
                            }
                        } else {
                            Toasts.showError("没有修改系统安全设置的权限，请用adb授权（WRITE_SECURE_SETTINGS）");
                        }
                    } else if (title.contains("设备管理器")) {
                        if (ActionHelper.deviceEnv.isAdbAvailable() || RootChecker.instance.isRooted()) {
                            // Device admin apps are found as receivers of the DEVICE_ADMIN_ENABLED
                            // broadcast, disabled components included, and this entry requires adb
                            // or root.
                            List<ResolveInfo> infos = host.context.getPackageManager().queryBroadcastReceivers(new Intent("android.app.action.DEVICE_ADMIN_ENABLED"), PackageManager.GET_DISABLED_COMPONENTS);
                            if (infos.size() > 0) {
                                new AppListDialog(host.activity, host.context, null, infos).show();
                            } else {
                                Toaster.show("没有安装需要接管设备管理的应用");
                            }
                        } else {
                            Toasts.showMessage("需要 root 或 adb 方可使用此功能", false);
                        }
                    } else if (title.contains("默认桌面")) {
                        // In the tool grid, the default-launcher entry lists the home apps
                        // directly, while the shortcut version asks for confirmation first.
                        new ListDialog(host.activity, host.context, host.queryHomeApps()).show();
                    } else if (title.contains("沉浸")) {
                        // Either secure-settings access or ShellRunner.hasPrivilegedShell() is enough to open
                        // the immersive screen.
                        if (host.canWriteSecureSettings() || ShellRunner.hasPrivilegedShell()) {
                            try {
                                ((BaseActivity) host.activity).startActivity(ImmersiveActivity.class);
                            } catch (Exception ignored) {
                            }
                        } else {
                            Toaster.show("需要 root 或者 adb 方可使用此功能");
                        }
                    } else if (title.contains("已运行应用")) {
                        // Running apps need a privileged shell; unlike the immersive entry,
                        // secure-settings access alone is not enough here.
                        if (ShellRunner.hasPrivilegedShell()) {
                            try {
                                ((BaseActivity) host.activity).startActivity(RunActivity.class);
                            } catch (Exception ignored) {
                            }
                        } else {
                            Toaster.show("需要 root 或者 adb 方可使用此功能");
                        }
                    } else if (title.contains("存储分析")) {
                        Context context = host.context;
                        // Stays null below API 26, so AppState.config.uuid is then null.
                        UUID uuid = null;
                        if (Build.VERSION.SDK_INT >= 26) {
                            // Take the first volume with an id; ids that are not UUIDs are converted from hex or fall back to the default volume
                            for (StorageVolume volume : ((StorageManager) context.getSystemService("storage")).getStorageVolumes()) {
                                String volumeUuid = volume.getUuid();
                                if (volumeUuid == null) {
                                    continue;
                                }
                                try {
                                    // A volume id in canonical 8-4-4-4-12 form parses directly.
                                    uuid = UUID.fromString(volumeUuid);
                                } catch (Exception e) {
                                    // An id such as ABCD-1234 fails to parse and becomes ABCD1234,
                                    // which has 8 digits, not 32, so it falls to UUID_DEFAULT.
                                    String hex = volumeUuid.replace("-", "");
                                    if (hex.length() == 32) {
                                        // The 32 hex digits are split into two 16-digit halves for
                                        // the most and least significant bits. longValue keeps the
                                        // low 64 bits, so a half of ffffffffffffffff becomes -1
                                        // instead of failing.
                                        uuid = new UUID(new BigInteger(hex.substring(0, 16), 16).longValue(),
                                                new BigInteger(hex.substring(16), 16).longValue());
                                    } else {
                                        uuid = StorageManager.UUID_DEFAULT;
                                    }
                                }
                                // Only the first volume with a non-null id is considered, whatever
                                // the result of parsing it.
                                break;
                            }
                            // Reached when no volume reported an id.
                            if (uuid == null) {
                                uuid = StorageManager.UUID_DEFAULT;
                            }
                        }
                        // The value is stored before the access check, so the check below reads
                        // the uuid just computed, null included on older releases.
                        AppState.config.uuid = uuid;
                        // Without adb or root, access must hold for both of the first two entries
                        // in allApps, which therefore needs at least two entries.
                        if (ActionHelper.deviceEnv.isAdbAvailable() || RootChecker.instance.isRooted() || (ActionHelper.hasAccess(host.context, AppState.config.uuid, AppState.config.allApps.get(0)) && ActionHelper.hasAccess(host.context, AppState.config.uuid, AppState.config.allApps.get(1)))) {
                            try {
                                ((BaseActivity) host.activity).startActivity(AppStorageActivity.class);
                            } catch (Exception ignored) {
                            }
                        } else {
                            // Otherwise the user is asked to allow access to app details, and the
                            // answer goes to a CallbackHolder built with code 26 and the fragment.
                            new ConfirmDialog(host.activity, host.context, "使用此功能需要允许访问应用详情信息权限", "", "确定", "取消", new CallbackHolder(host, 26, host)).show();
                        }
                    } else if (title.contains("更新检测")) {
                        // The row is marked as updating before the check starts. TaskRunner 6 runs
                        // on the io scheduler, and ToolsDialogCallback mode 2 receives its result
                        // on the main thread.
                        host.toolAdapter.markUpdating(position);
                        Observable.create(new TaskRunner(6))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ToolsDialogCallback(host, 2));
                    } else if (title.contains("关机") || title.contains("重启")) {
                        // One power dialog serves both the shutdown and the reboot titles; a title
                        // that matches no branch does nothing beyond the click effect.
                        new PowerDialog(host.activity, host.context).show();
                    }
                }
                break;
        }
    }
}
