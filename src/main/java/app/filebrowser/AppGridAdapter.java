package app.filebrowser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import app.ui.FileEntry;
import viewholder.BaseViewHolder;

/**
 * App tiles of the immersive screen (FileEntry): icon, name, a tick when selected and the app's
 * own mode (count 1 to 3) when it has one.
 */
public final class AppGridAdapter extends ItemAdapter {
    static final String[] MODES = {"", "全屏模式", "隐藏状态", "隐藏导航"};

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_app_grid, parent);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        BaseViewHolder row = (BaseViewHolder) holder;
        FileEntry item = (FileEntry) obj;
        try {
            ((ImageView) row.getView(R.id.v_icon)).setImageDrawable(row.itemView.getContext().getPackageManager().getApplicationIcon(item.path));
        } catch (Exception e) {
            ((ImageView) row.getView(R.id.v_icon)).setImageDrawable(null);
        }
        row.setText(R.id.v_name, item.name).setText(R.id.v_mode, item.count > 0 && item.count < MODES.length ? MODES[item.count] : "");
        row.getView(R.id.v_ico).setVisibility(item.selected ? View.VISIBLE : View.GONE);
    }
}
