/*
 * Lists MenuItem entries as single-line text rows from the item_cmd layout, showing each item's
 * title.
 */
package app.filebrowser;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemAdapter;

import aycj.xyz.R;

import viewholder.BaseViewHolder;

public final class ActionAdapter extends ItemAdapter {
    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_cmd, parent);
    }

    /**
     * Every item must be a MenuItem; any other type throws ClassCastException.
     */
    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, Object item) {
        ((BaseViewHolder) holder).setText(R.id.v_text, ((MenuItem) item).title);
    }
}
