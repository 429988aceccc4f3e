/*
 * Handles clicks on MoreAppActivity's app grid. The AppInfo at the clicked position is read from
 * the adapter's items. The global AppState.config.directOpen setting then decides whether a plain
 * click launches the app or shows AppDetailDialog.
 */
package app.ui;

import android.view.View;

import com.weltatro.appmanage.ui.MoreAppActivity;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.adapter.ItemLongClickListener;
import app.core.ActionHelper;
import app.core.AppState;
import app.dialog.AppDetailDialog;
import app.filebrowser.AppInfo;

/**
 * The "more" grid: a click opens the app (directOpen) or its menu, a long click its menu.
 */
public final class MoreAppListener implements ItemClickListener, ItemLongClickListener {
    public final MoreAppActivity activity;

    public MoreAppListener(MoreAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ItemAdapter adapter, View view, int position) {
        // The cast expects every adapter item to be an AppInfo; any other item throws
        // ClassCastException.
        AppInfo app = (AppInfo) adapter.items.get(position);
        if (AppState.config.directOpen) {
            ActionHelper.openApp(this.activity, this.activity.context, app);
        } else {
            new AppDetailDialog(this.activity, this.activity.context, app, null).show();
        }
    }

    @Override
    public boolean onItemLongClick(ItemAdapter adapter, View view, int position) {
        new AppDetailDialog(this.activity, this.activity.context, (AppInfo) adapter.items.get(position), null).show();
        // Returns true to report the long click as handled.
        return true;
    }
}
