/*
 * Lists the FileItems of a batch task in item_up rows, showing each file's name and its status
 * text. The status shown is only as current as the last rebind of that row.
 */
package app.filebrowser;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import viewholder.BaseViewHolder;

/**
 * The files of a batch task with their status.
 */
public final class MultiFileAdapter extends ItemAdapter {

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_up, parent);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        BaseViewHolder row = (BaseViewHolder) holder;
        FileItem item = (FileItem) obj;
        row.setText(R.id.v_name, item.name);
        row.setText(R.id.v_progress, item.status);
    }
}
