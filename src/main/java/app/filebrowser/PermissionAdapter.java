/*
 * Lists PermissionItems in item_task rows, showing each permission's name and a state text.
 */
package app.filebrowser;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import viewholder.BaseViewHolder;

/**
 * Rows of the permission dialog: the permission and its state.
 */
public final class PermissionAdapter extends ItemAdapter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_task, parent);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, Object item) {
        PermissionItem permission = (PermissionItem) item;
        // A non-null statusText always wins and is shown as is, even when empty. Only when it is
        // null does allowed choose the text: true gives 已允许 and false gives 已拒绝.
        String state = permission.statusText != null ? permission.statusText : permission.allowed ? "已允许" : "已拒绝";
        ((BaseViewHolder) holder).setText(R.id.v_name, permission.name).setText(R.id.v_state, state);
    }
}
