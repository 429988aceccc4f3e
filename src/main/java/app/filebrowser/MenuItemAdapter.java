/*
 * Binds MenuItem rows into item_menu. It can also flag one row as being checked: markUpdating
 * stores that row's position and refreshes it, and bindItem then appends 检测中… to its title.
 */
package app.filebrowser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import viewholder.BaseViewHolder;

/**
 * A row of options (MenuItem): the title, a tick when checked, dimmed when locked.
 */
public final class MenuItemAdapter extends ItemAdapter {
    /**
     * -1 means that no row is flagged, and only one position can be flagged at a time.
     */
    public int updatingPosition = -1;

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_menu, parent);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        BaseViewHolder row = (BaseViewHolder) holder;
        MenuItem item = (MenuItem) obj;
        row.setText(R.id.v_text, position == updatingPosition ? item.title + "(检测中…)" : item.title);
        row.getView(R.id.v_ico).setVisibility(item.checked ? View.VISIBLE : View.GONE);
        row.getView(R.id.v_text).setAlpha(item.locked ? 0.5f : 1f);
    }

    /**
     * Only the new position is rebound. A row flagged earlier keeps its suffix on screen until
     * something rebinds it.
     */
    public void markUpdating(int position) {
        updatingPosition = position;
        refreshItem(position);
    }
}
