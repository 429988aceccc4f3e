/*
 * Lists either accessibility services or device admin receivers, depending on which list is
 * non-null, and lets each row be toggled. count, resolveInfo, component and state all branch on
 * services being non-null, so one of the two lists must be given. Rows are built in onCreate from
 * the live on/off state. A click flips that state, either by rewriting the accessibility setting
 * string directly or by sending a dpm command through ShellRunner without a callback.
 */
package app.dialog;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.exec.ShellRunner;
import app.core.Toasts;
import app.filebrowser.InfoItem;
import app.filebrowser.InfoItemAdapter;
import app.ui.ItemFocusZoomListener;

/**
 * The installed accessibility services, each turned on or off in Settings.Secure; or, given
 * receivers instead, the device admin apps, activated or removed through the runner (dpm).
 */
public final class AppListDialog extends BaseDialog implements ItemClickListener {
    public final List<AccessibilityServiceInfo> services;
    public final List<ResolveInfo> admins;
    public final InfoItemAdapter adapter = new InfoItemAdapter();

    public AppListDialog(Activity activity, Context context, List<AccessibilityServiceInfo> services, List<ResolveInfo> admins) {
        super(activity, context);
        setContentView(R.layout.dialog_list);
        this.services = services;
        this.admins = admins;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.v_text)).setText(services != null ? "无障碍服务" : "设备管理器");
        TvRecyclerView list = findViewById(R.id.v_list);
        list.setLayoutManager(new V7LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);
        list.setOnInBorderKeyEventListener(new UniformBorderKeyListener());
        list.setOnItemListener(new ItemFocusZoomListener());
        // isOn is asked once per row, and for services each call rereads and parses the setting.
        for (int i = 0; i < count(); i++) {
            boolean on = isOn(i);
            adapter.addItem(new InfoItem(resolveInfo(i).loadLabel(context.getPackageManager()).toString(), state(on), on));
        }
        adapter.itemClickListener = this;
    }

    int count() {
        return services != null ? services.size() : admins.size();
    }

    ResolveInfo resolveInfo(int i) {
        return services != null ? services.get(i).getResolveInfo() : admins.get(i);
    }

    ComponentName component(int i) {
        ResolveInfo info = resolveInfo(i);
        // Receivers resolved as admins carry their component in activityInfo, while services carry
        // it in serviceInfo.
        return services != null ? new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name)
                : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    String state(boolean on) {
        return services != null ? (on ? "已开启" : "已关闭") : (on ? "已激活" : "未激活");
    }

    List<ComponentName> enabledServices() {
        List<ComponentName> list = new ArrayList<>();
        // The setting is a colon-separated list of flattened component names; a null setting gives
        // an empty list and entries that do not parse are skipped.
        String value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (value != null) {
            for (String name : value.split(":")) {
                ComponentName component = ComponentName.unflattenFromString(name);
                if (component != null) {
                    list.add(component);
                }
            }
        }
        return list;
    }

    boolean isOn(int i) {
        if (services != null) {
            return enabledServices().contains(component(i));
        }
        return ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).isAdminActive(component(i));
    }

    @Override
    public void onItemClick(ItemAdapter itemAdapter, View view, int position) {
        InfoItem item = (InfoItem) adapter.items.get(position);
        // The new state is the opposite of the live one, read again here rather than taken from
        // the row.
        boolean on = !isOn(position);
        if (services == null) {
            // For admins the dpm command runs asynchronously with no callback, and the row's label
            // is left as it is.
            ShellRunner.instance.runAsync("dpm " + (on ? "set-active-admin " : "remove-active-admin ") + component(position).flattenToShortString(), null);
            return;
        }
        List<ComponentName> enabled = enabledServices();
        // Removing before adding keeps the component from appearing twice and, when it is turned
        // on, puts it at the end. For example, with "a/.A:b/.B" set, turning a/.A off leaves
        // "b/.B" and turning it back on gives "b/.B:a/.A".
        enabled.remove(component(position));
        if (on) {
            enabled.add(component(position));
        }
        StringBuilder value = new StringBuilder();
        for (ComponentName component : enabled) {
            value.append(value.length() > 0 ? ":" : "").append(component.flattenToString());
        }
        try {
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, value.toString());
            // The master switch follows the list: 0 when no service is left, 1 otherwise.
            Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, enabled.isEmpty() ? 0 : 1);
            item.enabled = on;
            item.value = state(on);
            adapter.setItem(position, item);
        } catch (Exception e) {
            Toasts.showError("没有修改系统安全设置的权限，请用adb授权（WRITE_SECURE_SETTINGS）");
        }
    }
}
