package app.filebrowser;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import viewholder.BaseViewHolder;

/**
 * AppActivity's grid: the app tiles with a tick on the selected ones.
 */
public final class AppAdapter extends AppPageAdapter {

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        super.bindItem(holder, position, obj);
        BaseViewHolder row = (BaseViewHolder) holder;
        row.setImageResource(R.id.v_prohibit, R.drawable.check2);
        row.setVisible(R.id.v_prohibit, ((AppInfo) obj).selected);
    }
}
