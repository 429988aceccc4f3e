/*
 * Shows each OpenWithApp in an item_root row with its label and its already loaded icon drawable.
 * Nothing is queried from the package manager at bind time.
 */
package app.filebrowser;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import viewholder.BaseViewHolder;

/**
 * The apps that can open a file: icon and label.
 */
public final class OpenWithAdapter extends ItemAdapter {

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_root, parent);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        BaseViewHolder row = (BaseViewHolder) holder;
        OpenWithApp item = (OpenWithApp) obj;
        // The label and icon come straight from the OpenWithApp fields, so they must be set when
        // the list is built.
        row.setText(R.id.v_pathName, item.label);
        ((ImageView) row.getView(R.id.v_ico)).setImageDrawable(item.icon);
    }
}
