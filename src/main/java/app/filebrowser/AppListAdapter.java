/*
 * Binds installed-app entries to rows of the item_app_more layout. Each row gets the app's name, a
 * banner image read from a file under the configured data directory, and an optional status badge
 * with matching text that reflects whether the app is uninstalled, hidden or disabled.
 */
package app.filebrowser;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import com.makeramen.roundedimageview.RoundedImageView;

import app.adapter.ItemAdapter;
import app.core.AppState;
import viewholder.BaseViewHolder;

public final class AppListAdapter extends ItemAdapter {



    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_app_more, parent);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {

        BaseViewHolder row = (BaseViewHolder) holder;
        AppInfo item = (AppInfo) obj;

        row.setText(R.id.v_name, item.name);

        RoundedImageView banner = (RoundedImageView) row.getView(R.id.v_ico);
        banner.setImageURI(Uri.parse("file://" + AppState.config.dataDir + item.packageName + "_banner.png"));

        final TextView stateText = (TextView) row.getView(R.id.v_state);
        final RoundedImageView prohibit = (RoundedImageView) row.getView(R.id.v_prohibit); //禁用提示图标

        // The states are checked in a fixed order, so only the first match is shown: uninstalled
        // beats hidden, and hidden beats disabled.
        if (item.uninstalled) {
            prohibit.setVisibility(View.VISIBLE);
            prohibit.setImageResource(R.drawable.tp_uninstall);
            stateText.setVisibility(View.VISIBLE);
            stateText.setText("已被卸载");

        } else if (item.hidden) {
            prohibit.setVisibility(View.VISIBLE);
            prohibit.setImageResource(R.drawable.tp_hide1);
            stateText.setVisibility(View.VISIBLE);
            stateText.setText("已被隐藏");

        } else if (!item.enabled) {
            prohibit.setVisibility(View.VISIBLE);
            prohibit.setImageResource(R.drawable.tp_jy2);
            stateText.setVisibility(View.VISIBLE);
            stateText.setText("已被禁用");

        } else {

            // Both views are hidden explicitly because a recycled row may still show the badge and
            // text of the item it held before.
            prohibit.setVisibility(View.GONE);
            stateText.setVisibility(View.GONE);
        }

    }
}
