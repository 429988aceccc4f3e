/*
 * The home tab list over MenuEntry rows. Each row shows its title, coloured text_warn when
 * selected and text_main otherwise. The selection lives in the entries' selected flags, so
 * setSelectedPosition rewrites every flag and redraws all rows, while getSelectedPosition scans
 * the flags for it.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.filebrowser.MenuEntry;
import viewholder.BaseViewHolder;

/**
 * The home menu: one tab title per page; the selected tab is drawn in the highlight colour.
 */
public final class HomeMenuAdapter extends ItemAdapter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_menu, parent);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        BaseViewHolder row = (BaseViewHolder) holder;
        MenuEntry entry = (MenuEntry) obj;
        row.setText(R.id.v_text, entry.title);
        ((TextView) row.getView(R.id.v_text)).setTextColor(row.itemView.getResources().getColor(entry.selected ? R.color.text_warn : R.color.text_main, null));
    }

    /**
     * Returns the first selected entry, or 0 when none is selected or the list is empty.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < this.items.size(); i++) {
            if (((MenuEntry) this.items.get(i)).selected) {
                return i;
            }
        }
        return 0;
    }

    /**
     * A position out of range leaves no entry selected.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < this.items.size(); i++) {
            ((MenuEntry) this.items.get(i)).selected = i == position;
        }
        notifyDataSetChanged();
    }
}
