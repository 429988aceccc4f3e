/*
 * Lists home activities from HomeAppItem entries. createViewHolder inflates the shared item_info
 * row, and bindItem loads each activity's icon and label through the row context's PackageManager,
 * then writes 默认 beside the current default.
 */
package app.filebrowser;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import viewholder.BaseViewHolder;

/**
 * Home app rows (HomeAppItem): icon, name, and "默认" on the current default.
 */
public final class LauncherAdapter extends ItemAdapter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_info, parent);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        BaseViewHolder row = (BaseViewHolder) holder;
        HomeAppItem item = (HomeAppItem) obj;
        PackageManager pm = row.itemView.getContext().getPackageManager();
        ImageView icon = (ImageView) row.getView(R.id.v_icon);
        // The icon view is made visible on every bind, because the same item_info layout also
        // serves rows that never set an icon.
        icon.setVisibility(View.VISIBLE);
        icon.setImageDrawable(item.info.loadIcon(pm));
        // Non-default rows get an empty value, so a recycled row that once showed 默认 is cleared.
        row.setText(R.id.v_name, item.info.loadLabel(pm)).setText(R.id.v_value, item.isDefault ? "默认" : "");
    }
}
