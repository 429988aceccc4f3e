package app.filebrowser;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import viewholder.BaseViewHolder;

public final class MenuMoveAdapter extends ItemAdapter {



    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_menu_move, parent);
    }

    /**
     * Listeners are created on every bind and hold the holder itself, so the row position is read
     * at click time rather than fixed at bind time.
     */
    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        BaseViewHolder holder1 = (BaseViewHolder) holder;
        MenuItem list = (MenuItem) obj;


        holder1.setImageResource(R.id.v_ico, list.checked ? R.drawable.check2 : R.drawable.check1);
        holder1.setText(R.id.v_name, list.title);

        ((ConstraintLayout) holder1.getView(R.id.v_btn_item)).setOnClickListener(new ItemActionClickListener(this, list, holder1, 0));
        ((ImageView) holder1.getView(R.id.v_btn_move)).setOnClickListener(new DialogClickListener(this, 0, holder1));


    }
}
