/*
 * Binds AppInfo tiles in item_app_more and shows one state label chosen by priority. AppAdapter
 * calls this bind first, then reuses the v_prohibit view for its selection tick.
 */
package app.filebrowser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import viewholder.BaseViewHolder;

/**
 * Tiles of the app page: icon, name and one state mark. The last tile is the "more" entry.
 */
public class AppPageAdapter extends ItemAdapter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_app_more, parent);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        BaseViewHolder row = (BaseViewHolder) holder;
        AppInfo item = (AppInfo) obj;
        // A null packageName marks the "more apps" tile, and its name field is not shown.
        row.setText(R.id.v_name, item.packageName == null ? "更多应用" : item.name);
        ((ImageView) row.getView(R.id.v_ico)).setImageDrawable(item.icon);
        // The first true test wins, in this order: uninstalled, hidden, disabled, system. A
        // disabled system app shows 已被禁用; an enabled user app shows nothing.
        String state = item.uninstalled ? "已被卸载" : item.hidden ? "已被隐藏" : !item.enabled ? "已被禁用" : item.systemApp ? "系统应用" : "";
        row.setText(R.id.v_state, state);
        // Hidden here on every bind; AppAdapter shows it again for selected apps.
        row.getView(R.id.v_prohibit).setVisibility(View.GONE);
    }
}
