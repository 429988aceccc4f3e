package app.ui;

import android.view.View;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.adapter.ItemLongClickListener;
import app.common.ActionHelper;
import app.common.AppState;
import app.base.DialogOwner;
import app.filebrowser.AppInfo;
import app.util.ListUtils;

import com.weltatro.appmanage.ui.MoreAppActivity;

/**
 * The last adapter position is the "more" entry. Every other position is an app.
 */
public final class MoreAppItemListener implements ItemLongClickListener, ItemClickListener {
    public final AppManageFragment owner;

    public MoreAppItemListener(AppManageFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(ItemAdapter adapter, View view, int position) {
        AppManageFragment mgr = owner;
        // A long press on the last entry does nothing but is still consumed.
        if (position != adapter.getCount() - 1) {
            mgr.openItem(position);
        }
        return true;
    }

    @Override
    public void onItemClick(ItemAdapter adapter, View view, int position) {
        AppManageFragment mgr = owner;
        ActionHelper.playClickEffect(view);
        AppInfo item = ListUtils.getItem(position, mgr.adapter.items);
        if (position != adapter.getCount() - 1) {
            if (AppState.accountConfig.directOpen) {
                ActionHelper.openApp(mgr.owner, mgr.context, item);
            } else {
                mgr.openItem(position);
            }
        } else {
            // Move non-movable or pinned apps to the front
            for (int idx = 0; idx < AppState.accountConfig.apps.size(); idx++) {
                AppInfo app = AppState.accountConfig.apps.get(idx);
                if (!app.movable || app.pinned) {
                    AppState.accountConfig.apps.remove(idx);
                    AppState.accountConfig.apps.add(0, app);
                }
            }
            // Move favorites to the end
            for (int idx = AppState.accountConfig.apps.size() - 1; idx >= 0; idx--) {
                AppInfo app = AppState.accountConfig.apps.get(idx);
                if (app.favorite) {
                    AppState.accountConfig.apps.remove(idx);
                    AppState.accountConfig.apps.add(app);
                }
            }
            // A failure to start the activity is ignored. The list has already been reordered.
            try {
                ((DialogOwner) mgr.owner).startActivity(MoreAppActivity.class);
            } catch (Exception e) {}
        }
    }
}
