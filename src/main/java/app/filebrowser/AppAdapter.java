package app.filebrowser;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import viewholder.BaseViewHolder;

/**
 * AppActivity's grid: the app tiles with a tick on the selected ones.
 */
public final class AppAdapter extends AppPageAdapter {

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, Object i) {
        super.bindItem(holder, position, i);
        BaseViewHolder holder1 = (BaseViewHolder) holder;
        ((ImageView) holder1.getView(R.id.v_prohibit)).setImageResource(R.drawable.check2);
        holder1.setVisible(R.id.v_prohibit, ((AppInfo) i).selected);
    }
}
