/*
 * Lists apps by storage use. Each AppInfo becomes an item_info row with its icon and name, a
 * detail line splitting code, data and cache sizes, and the summed total in the value view.
 */
package app.filebrowser;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import viewholder.BaseViewHolder;

/**
 * App storage rows (AppInfo): icon, name, code/data/cache sizes and their total.
 */
public final class StorageAdapter extends ItemAdapter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_info, parent);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        BaseViewHolder row = (BaseViewHolder) holder;
        AppInfo app = (AppInfo) obj;
        Context context = row.itemView.getContext();
        ImageView icon = (ImageView) row.getView(R.id.v_icon);
        // item_info is shared with other adapters, so this binding shows the icon and the extra
        // v_text line explicitly.
        icon.setVisibility(View.VISIBLE);
        icon.setImageDrawable(app.icon);
        row.getView(R.id.v_text).setVisibility(View.VISIBLE);
        row.setText(R.id.v_name, app.name)
                .setText(R.id.v_text, "应用 " + Formatter.formatFileSize(context, app.codeSize)
                        + "   数据 " + Formatter.formatFileSize(context, app.dataSize)
                        + "   缓存 " + Formatter.formatFileSize(context, app.cacheSize))
                .setText(R.id.v_value, Formatter.formatFileSize(context, app.codeSize + app.dataSize + app.cacheSize));
    }
}
