/*
 * Binds ImmersiveItem tiles in item_app_grid. Each bind queries the package manager for the icon,
 * so a package that is gone shows a blank icon instead of failing.
 */
package app.filebrowser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import app.ui.ImmersiveItem;
import viewholder.BaseViewHolder;

/**
 * App tiles of the immersive screen (ImmersiveItem): icon, name, a tick when selected and the app's
 * own mode (1 to 3) when it has one.
 */
public final class AppGridAdapter extends ItemAdapter {
    /**
     * Index 0 is blank, so mode 0 shows no label; indexes 1 to 3 map to labels.
     */
    static final String[] MODES = {"", "全屏模式", "隐藏状态", "隐藏导航"};

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_app_grid, parent);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        BaseViewHolder row = (BaseViewHolder) holder;
        ImmersiveItem item = (ImmersiveItem) obj;
        // A missing package throws NameNotFoundException; the icon is then cleared so a recycled
        // row does not keep the previous app's icon.
        try {
            ((ImageView) row.getView(R.id.v_icon)).setImageDrawable(row.itemView.getContext().getPackageManager().getApplicationIcon(item.packageName));
        } catch (Exception e) {
            ((ImageView) row.getView(R.id.v_icon)).setImageDrawable(null);
        }
        // Modes outside 1 to 3, for example 4 or -1, also get an empty label instead of an
        // out-of-range index.
        row.setText(R.id.v_name, item.name).setText(R.id.v_mode, item.mode > 0 && item.mode < MODES.length ? MODES[item.mode] : "");
        // Uses GONE rather than INVISIBLE, so the tick takes no space when the item is unselected.
        row.getView(R.id.v_ico).setVisibility(item.selected ? View.VISIBLE : View.GONE);
    }
}
