/*
 * Lists partition FileItems in item_root rows, showing the name and a tick that follows the item's
 * selected flag.
 */
package app.filebrowser;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import viewholder.BaseViewHolder;

/**
 * The partitions to search, ticked when selected.
 */
public final class PartitionAdapter extends ItemAdapter {

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_root, parent);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        BaseViewHolder row = (BaseViewHolder) holder;
        FileItem item = (FileItem) obj;
        row.setText(R.id.v_pathName, item.name);
        // Unselected rows pass 0 instead of tick0. Android never uses 0 as a resource id, so the
        // tick is not given to those rows.
        row.setImageResource(R.id.v_ico, item.selected ? R.drawable.tick0 : 0);
    }
}
