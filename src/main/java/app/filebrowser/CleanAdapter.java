/*
 * Uses each CleanItem's type as its view type, so group rows and file rows get different holders.
 * Both show the check mark, title and summary.
 */
package app.filebrowser;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemAdapter;
import aycj.xyz.R;
import viewholder.BaseViewHolder;

/**
 * Mode 1: the clean list of CleanItem rows, groups (type 1) in CleanGroupViewHolder and their
 * files (type 2) in CleanFileViewHolder.
 */
public final class CleanAdapter extends ItemAdapter {
    public final int mode;

    public CleanAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be a CleanItem; its type field doubles as the RecyclerView view type.
        return ((CleanItem) items.get(position)).type;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // Any type other than 1, not only 2, gets the file holder.
        return viewType == 1 ? new CleanGroupViewHolder(parent) : new CleanFileViewHolder(parent);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, Object item) {
        CleanItem cleanItem = (CleanItem) item;
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        // check2 marks a checked row, check1 an unchecked one.
        viewHolder.setImageResource(R.id.v_select, cleanItem.checked ? R.drawable.check2 : R.drawable.check1);
        viewHolder.setText(R.id.v_name, cleanItem.title);
        viewHolder.setText(R.id.v_summary, cleanItem.summary);
        // Group rows never get a status text.
        if (cleanItem.type == 2) {
            viewHolder.setText(R.id.v_item_state, cleanItem.status);
        }
    }
}
