/*
 * Binds AppTaskItem rows in item_task with the app's name and status text; status is read only at
 * bind time, so a change shows after a rebind.
 */
package app.filebrowser;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import viewholder.BaseViewHolder;

/**
 * Rows of the batch app dialog: the app name and its task state.
 */
public final class AppTaskAdapter extends ItemAdapter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_task, parent);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, Object item) {
        ((BaseViewHolder) holder).setText(R.id.v_name, ((AppTaskItem) item).app.name).setText(R.id.v_state, ((AppTaskItem) item).status);
    }
}
