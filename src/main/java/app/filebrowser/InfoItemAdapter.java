/*
 * Binds InfoItem label/value rows into a RecyclerView. Each row inflates item_info and fills its
 * name and value text views. The enabled flag is not shown in the row.
 */
package app.filebrowser;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import viewholder.BaseViewHolder;

/**
 * Label/value rows (InfoItem).
 */
public final class InfoItemAdapter extends ItemAdapter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_info, parent);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        // The cast assumes that every item in this adapter's list is an InfoItem; any other type
        // throws ClassCastException at bind time.
        InfoItem item = (InfoItem) obj;
        ((BaseViewHolder) holder).setText(R.id.v_name, item.name).setText(R.id.v_value, item.value);
    }
}
