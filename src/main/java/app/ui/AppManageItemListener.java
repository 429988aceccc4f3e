package app.ui;

import android.view.View;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.adapter.ItemLongClickListener;
import app.base.BaseActivity;
import app.core.ActionHelper;
import app.core.AppState;
import app.filebrowser.AppInfo;
import app.util.ListUtils;

import com.weltatro.appmanage.ui.MoreAppActivity;

/**
 * The last adapter position is the "more" entry. Every other position is an app.
 */
public final class AppManageItemListener implements ItemLongClickListener, ItemClickListener {
    public final AppManageFragment owner;

    public AppManageItemListener(AppManageFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(ItemAdapter adapter, View view, int position) {
        AppManageFragment mgr = owner;
        // A long press on the last entry does nothing but is still consumed.
        if (position != adapter.getItemCount() - 1) {
            mgr.openItem(position);
        }
        return true;
    }

    @Override
    public void onItemClick(ItemAdapter adapter, View view, int position) {
        AppManageFragment mgr = owner;
        ActionHelper.clickEffect(view);
        AppInfo item = ListUtils.getItem(position, mgr.adapter.items);
        if (position != adapter.getItemCount() - 1) {
            if (AppState.config.directOpen) {
                ActionHelper.openApp(mgr.activity, mgr.context, item);
            } else {
                mgr.openItem(position);
            }
        } else {
            // Move non-movable or pinned apps to the front
            int front = 0;
            for (int idx = 0; idx < AppState.config.visibleApps.size(); idx++) {
                AppInfo app = AppState.config.visibleApps.get(idx);
                if (!app.movable || app.pinned) {
                    AppState.config.visibleApps.remove(idx);
                    AppState.config.visibleApps.add(front++, app);
                }
            }
            // Move favorites to the end
            for (int idx = AppState.config.visibleApps.size() - 1; idx >= 0; idx--) {
                AppInfo app = AppState.config.visibleApps.get(idx);
                if (app.favorite) {
                    AppState.config.visibleApps.remove(idx);
                    AppState.config.visibleApps.add(app);
                }
            }
            // A failure to start the activity is ignored. The list has already been reordered.
            try {
                ((BaseActivity) mgr.activity).startActivity(MoreAppActivity.class);
            } catch (Exception e) {}
        }
    }
}
