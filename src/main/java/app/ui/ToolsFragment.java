/*
 * Builds a screen of two horizontal TvRecyclerView rows: a tool row whose clicks go to
 * ToolsItemClickListener with mode 1, and a row of system shortcuts using the same listener class
 * with mode 0. Tool entries are fixed, except for a reboot entry that is added only when
 * ShellRunner.hasPrivilegedShell() holds; refreshOnShow appends it if privilege appears after
 * initViews. Shortcuts are gated on whether the device resolves their intent, and settings apps
 * from AppState.config.allApps are inserted at the front. queryHomeApps lists launcher activities,
 * canWriteSecureSettings probes a permission during setup, and openActivity starts a screen by
 * action or component.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hjq.toast.Toaster;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import app.base.BaseFragment;
import app.core.ActionHelper;
import app.core.AppState;
import app.core.RuntimeState;
import app.dialog.TaskRunner;
import app.filebrowser.AppInfo;
import app.filebrowser.HomeAppItem;
import app.filebrowser.MenuItemAdapter;
import app.filebrowser.MenuItem;
import app.util.ListUtils;
import aycj.xyz.R;

import java.util.ArrayList;
import java.util.List;
import app.exec.ShellRunner;

public class ToolsFragment extends BaseFragment {

    /**
     * All view fields are assigned in initViews; refreshOnShow reads toolAdapter, so it relies on
     * initViews having run first.
     */
    public MenuItemAdapter shortcutAdapter;
    public MenuItemAdapter toolAdapter;
    public TvRecyclerView toolList, shortcutList;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_cmd;
    }

    @SuppressLint("InlinedApi")
    @Override
    public final void initViews() {
        RuntimeState.instance.init(context);
        if (AppState.config.centerTopBar)
            ((LinearLayout) findView(R.id.v_top)).setGravity(Gravity.CENTER_VERTICAL);
        toolList = (TvRecyclerView) findView(R.id.v_list);
        toolList.setLayoutManager(new V7LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        toolList.setOnInBorderKeyEventListener(new UpBorderKeyListener());
        toolAdapter = new MenuItemAdapter();
        toolList.setAdapter(toolAdapter);
        // The third argument is the negation of the same ShellRunner.hasPrivilegedShell() check that decides whether the
        // reboot entry is appended below.
        toolAdapter.addItem(new MenuItem("已运行应用", false, !ShellRunner.hasPrivilegedShell()));
        // The fixed entries take positions 0 to 9 in the order added; the reboot entry, when
        // present, sits at 10.
        toolAdapter.addItem(new MenuItem("自启动管理", false));
        // canWriteSecureSettings probes by actually writing a secure setting, so building this row
        // stores a value whenever the permission is held; its result is negated into the third
        // argument.
        toolAdapter.addItem(new MenuItem("无障碍服务", false, !canWriteSecureSettings()));
        toolAdapter.addItem(new MenuItem("内存清理"));
        toolAdapter.addItem(new MenuItem("应用沉浸"));
        toolAdapter.addItem(new MenuItem("存储分析"));
        toolAdapter.addItem(new MenuItem("执行命令"));
        toolAdapter.addItem(new MenuItem("管家设置"));
        toolAdapter.addItem(new MenuItem("栏目设置"));
        toolAdapter.addItem(new MenuItem("设备信息"));
        // The reboot entry is added last, and only when a privileged shell is available at setup
        // time.
        if (ShellRunner.hasPrivilegedShell())
            toolAdapter.addItem(new MenuItem("重启/关机"));
        toolAdapter.itemClickListener = new ToolsItemClickListener(this, 1);

        shortcutList = (TvRecyclerView) findView(R.id.v_list_ys);
        shortcutList.setLayoutManager(new V7LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // This listener is attached to toolList; the shortcut row gets its own
        // ItemFocusZoomListener at the end of this method.
        toolList.setOnItemListener(new ItemFocusZoomListener());
        shortcutAdapter = new MenuItemAdapter();
        shortcutList.setAdapter(shortcutAdapter);
        // 默认桌面 is always added first, with an empty action and class; settings apps found in the
        // loop below are inserted ahead of it.
        shortcutAdapter.addItem(new MenuItem("默认桌面", "", ""));
        // Each optional shortcut is added only when isIntentAvailable reports that the device
        // resolves its Settings action, so the row's length and order vary by device.
        if (ActionHelper.isIntentAvailable(context, new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS)))
            shortcutAdapter.addItem(new MenuItem("默认应用", Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, ""));
        if (ActionHelper.isIntentAvailable(context, new Intent(Settings.ACTION_WIFI_SETTINGS)))
            shortcutAdapter.addItem(new MenuItem("WIFI", Settings.ACTION_WIFI_SETTINGS, ""));

        // Only names containing 设置 are
        // considered. TV settings gets a fixed component. com.android.settings is skipped because
        // ACTION_SETTINGS covers it below. Other packages need an exact name. Every match is
        // inserted at index 0, so later matches end up before earlier ones.
        for (AppInfo info : AppState.config.allApps) {
            if (!info.name.contains("设置"))
                continue;
            if (info.packageName.equals("com.android.tv.settings"))
                shortcutAdapter.insertItem(0, new MenuItem("TV设置", "com.android.tv.settings",
                        "com.android.tv.settings.MainSettings"));
            else if (!info.packageName.equals("com.android.settings")) {
                // Example: if allApps lists an app named 系统设置 and then one named 设置, both in other
                // packages, the row starts 设置, 系统设置, 默认桌面, because each insert goes to index 0.
                if (info.name.equals("设置") || info.name.equals("电视设置") || info.name.equals("系统设置"))
                    shortcutAdapter.insertItem(0, new MenuItem(info, info.name));
            }
        }
        // 原生设置 and 设备管理 both depend on ACTION_SETTINGS resolving; the 设备管理 component itself is not
        // checked here.
        if (ActionHelper.isIntentAvailable(context, new Intent(Settings.ACTION_SETTINGS))) {
            shortcutAdapter.addItem(new MenuItem("原生设置", Settings.ACTION_SETTINGS, ""));
            shortcutAdapter.addItem(new MenuItem("设备管理", "com.android.settings",
                    "com.android.settings.DeviceAdminSettings"));
        }
        if (ActionHelper.isIntentAvailable(context, new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)))
            shortcutAdapter.addItem(new MenuItem("开发者选项",
                    Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, ""));
        if (ActionHelper.isIntentAvailable(context, new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)))
            shortcutAdapter.addItem(new MenuItem("通知侦听器",
                    Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, ""));
        if (ActionHelper.isIntentAvailable(context, new Intent(Settings.ACTION_ALL_APPS_NOTIFICATION_SETTINGS)))
            shortcutAdapter.addItem(new MenuItem("通知授权",
                    Settings.ACTION_ALL_APPS_NOTIFICATION_SETTINGS, ""));
        if (ActionHelper.isIntentAvailable(context, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)))
            shortcutAdapter.addItem(new MenuItem("无障碍",
                    Settings.ACTION_ACCESSIBILITY_SETTINGS, ""));
        if (ActionHelper.isIntentAvailable(context, new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS)))
            shortcutAdapter.addItem(new MenuItem("关于",
                    Settings.ACTION_DEVICE_INFO_SETTINGS, ""));
        if (ActionHelper.isIntentAvailable(context, new Intent(Settings.ACTION_APPLICATION_SETTINGS)))
            shortcutAdapter.addItem(new MenuItem("应用信息",
                    Settings.ACTION_APPLICATION_SETTINGS, ""));
        if (ActionHelper.isIntentAvailable(context, new Intent(Settings.ACTION_BLUETOOTH_SETTINGS)))
            shortcutAdapter.addItem(new MenuItem("蓝牙",
                    Settings.ACTION_BLUETOOTH_SETTINGS, ""));
        shortcutAdapter.itemClickListener = new ToolsItemClickListener(this, 0);
        shortcutList.setOnInBorderKeyEventListener(new TaskRunner(5));
        shortcutList.setOnItemListener(new ItemFocusZoomListener());
    }

    /**
     * Example: with privilege and the reboot entry already at the last index, the first title test
     * fails and nothing is added; it is appended only when neither of the last two titles starts
     * with 重启.
     */
    @Override
    public final void refreshOnShow() {
        // Add the reboot entry once it becomes available, unless it is already among the last two items
        if (ShellRunner.hasPrivilegedShell()
                && !((MenuItem) ListUtils.getItem(toolAdapter.getItemCount() - 1, toolAdapter.items)).title.startsWith("重启")
                && !((MenuItem) ListUtils.getItem(toolAdapter.getItemCount() - 2, toolAdapter.items)).title.startsWith("重启"))
            toolAdapter.addItem(new MenuItem("重启/关机"));
    }

    /**
     * Collects activities answering the HOME intent, keeping non-system apps and any package whose
     * name contains "auncher"; each HomeAppItem is flagged true when its package equals that of
     * the default home resolved with MATCH_DEFAULT_ONLY.
     */
    public final ArrayList<HomeAppItem> queryHomeApps() {
        PackageManager packageManager = context.getPackageManager();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo defaultHome = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        List<ResolveInfo> homeActivities = packageManager.queryIntentActivities(homeIntent, PackageManager.GET_ACTIVITIES);
        ArrayList<HomeAppItem> homeApps = new ArrayList<>();
        // Example: a system package without "auncher" in its name is dropped even if it handles
        // HOME, while a system package containing it is kept.
        for (int i = 0; i < homeActivities.size(); i++)
            if ((homeActivities.get(i).activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ||
                    homeActivities.get(i).activityInfo.packageName.contains("auncher")) {
                if (defaultHome.activityInfo.packageName.equals(homeActivities.get(i).activityInfo.packageName))
                    homeApps.add(new HomeAppItem(homeActivities.get(i), true));
                else
                    homeApps.add(new HomeAppItem(homeActivities.get(i), false));
            }
        return homeApps;
    }

    public final boolean canWriteSecureSettings() {
        // Writing a secure setting only succeeds when WRITE_SECURE_SETTINGS has been granted
        try {
            // Any exception, such as a SecurityException when the permission is missing, yields
            // false; on success the written value stays in secure settings.
            Settings.Secure.putString(context.getContentResolver(), "应用管家", "应用管家");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An empty className means packageName holds an intent action, the form of shortcut entries
     * built with a Settings action and an empty class; otherwise the two strings name an explicit
     * component that is started in a new task.
     */
    public final void openActivity(String packageName, String className) {
        try {
            if (className.isEmpty()) {
                Intent intent = new Intent(packageName);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, className));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // The generic ACTION_SETTINGS screen is tried as a fallback only when the failing
            // class is com.android.settings.Settings; if it starts, the method returns before the
            // toast.
            if (className.equals("com.android.settings.Settings"))
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                } catch (Exception ignored) {
                }
            // Reached for any other failure, or when the fallback also throws.
            Toaster.show("不存在，无法调用此功能！");
        }
    }

}
