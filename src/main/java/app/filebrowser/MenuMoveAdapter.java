/*
 * Binds menu entries to rows of item_menu_move, showing a check icon from each entry's checked
 * flag, and attaches click handlers that toggle the entry or move its row down one place.
 */
package app.filebrowser;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import viewholder.BaseViewHolder;

public final class MenuMoveAdapter extends ItemAdapter {



    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_menu_move, parent);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        BaseViewHolder row = (BaseViewHolder) holder;
        MenuItem entry = (MenuItem) obj;


        row.setImageResource(R.id.v_ico, entry.checked ? R.drawable.check2 : R.drawable.check1);
        row.setText(R.id.v_name, entry.title);

        // Fresh listeners are created on each bind; both keep the row holder and read its position
        // only when clicked.
        row.getView(R.id.v_btn_item).setOnClickListener(new ItemActionClickListener(this, entry, row, 0));
        row.getView(R.id.v_btn_move).setOnClickListener(new DialogClickListener(this, 0, row));


    }
}
