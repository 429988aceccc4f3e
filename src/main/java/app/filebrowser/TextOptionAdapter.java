/*
 * Lists plain String choices in item_root rows. Each row shows the string and passes 0 for the
 * icon, which is not a drawable resource id.
 */
package app.filebrowser;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import viewholder.BaseViewHolder;

/**
 * A row of text choices.
 */
public final class TextOptionAdapter extends ItemAdapter {

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_root, parent);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        BaseViewHolder row = (BaseViewHolder) holder;
        // Every item must be a String, or this cast throws.
        row.setText(R.id.v_pathName, (String) obj);
        row.setImageResource(R.id.v_ico, 0);
    }
}
