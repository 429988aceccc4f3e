/*
 * Shows each PushTarget of the transfer device list as a one-text row holding its address. It
 * reuses the item_cmd layout, and bindItem casts every list item to PushTarget, so the list must
 * hold only those.
 */
package app.filebrowser;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import app.core.PushTarget;
import viewholder.BaseViewHolder;

/**
 * Rows of the transfer device list: one address each.
 */
public final class IpAdapter extends ItemAdapter {

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position, Object item) {
        ((BaseViewHolder) holder).setText(R.id.v_text, ((PushTarget) item).address);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // Only the v_text view of the shared item_cmd layout is filled.
        return new BaseViewHolder(R.layout.item_cmd, parent);
    }
}
