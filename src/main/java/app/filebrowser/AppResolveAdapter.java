/*
 * Binds boot-receiver rows in item_info. Each bind loads the icon and label through the package
 * manager and shows the receiver's effective enabled state from isEnabled. A ResolveInfo with no
 * activityInfo is the system-apps toggle row, which hides the icon and class name.
 */
package app.filebrowser;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import viewholder.BaseViewHolder;

/**
 * Boot receiver rows (ResolveInfo): app icon and name, the receiver class and whether it is
 * enabled. An empty ResolveInfo is the row that shows the system apps' receivers.
 */
public final class AppResolveAdapter extends ItemAdapter {

    /**
     * An explicit ENABLED override counts as on, DEFAULT falls back to the manifest's enabled
     * attribute, and every disabled state counts as off.
     */
    public static boolean isEnabled(PackageManager pm, ResolveInfo info) {
        // The platform throws IllegalArgumentException here if the component does not exist.
        int state = pm.getComponentEnabledSetting(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                || (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && info.activityInfo.enabled);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_info, parent);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        BaseViewHolder row = (BaseViewHolder) holder;
        ResolveInfo info = (ResolveInfo) obj;
        ImageView icon = (ImageView) row.getView(R.id.v_icon);
        // Recycled holders may carry a receiver row's views, so the icon and class text are hidden
        // and the value is cleared explicitly.
        if (info.activityInfo == null) {
            icon.setVisibility(View.GONE);
            row.getView(R.id.v_text).setVisibility(View.GONE);
            row.setText(R.id.v_name, "显示系统应用").setText(R.id.v_value, "");
            return;
        }
        PackageManager pm = row.itemView.getContext().getPackageManager();
        // Restores visibility, since a recycled holder may last have shown the blank toggle row.
        icon.setVisibility(View.VISIBLE);
        icon.setImageDrawable(info.activityInfo.applicationInfo.loadIcon(pm));
        row.getView(R.id.v_text).setVisibility(View.VISIBLE);
        row.setText(R.id.v_name, info.activityInfo.applicationInfo.loadLabel(pm))
                .setText(R.id.v_text, info.activityInfo.name)
                .setText(R.id.v_value, isEnabled(pm, info) ? "已启用" : "已禁用");
    }
}
