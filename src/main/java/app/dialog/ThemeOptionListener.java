/*
 * Handles clicks in the admin settings dialog's two option lists: mode 0 picks the bar mode, any
 * other mode picks the background. Both modes move the single checked mark from the index stored
 * on the host dialog to the clicked position. They then record the choice on the shared AppState
 * config and save it. Clicking the already selected row does nothing. Bar mode is applied to both
 * the dialog window and the owner activity's window, and the content height is then recomputed.
 * The background choice changes only the host window's background drawable.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.core.ActionHelper;
import app.core.AppConfig;
import app.core.AppState;
import app.filebrowser.MenuItemAdapter;
import app.filebrowser.MenuItem;
import app.util.ListUtils;

//管理设置选项：点击事件
public final class ThemeOptionListener implements ItemClickListener {
    public final int mode;
    public final AdminSettingsDialog host;
    public final MenuItemAdapter adapter;

    public ThemeOptionListener(AdminSettingsDialog host, MenuItemAdapter adapter, int mode) {
        this.mode = mode;
        this.host = host;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(ItemAdapter itemAdapter, View view, int position) {
        switch (mode) {
            case 0: {
                int selected = host.barModeIndex;
                // The old row is unchecked and refreshed with setItem before barModeIndex moves,
                // so both the old and the new rows are redrawn.
                if (selected != position) {
                    MenuItem oldOption = (MenuItem) ListUtils.getItem(selected, adapter.items);
                    oldOption.checked = false;
                    adapter.setItem(host.barModeIndex, oldOption);
                    host.barModeIndex = position;
                    MenuItem newOption = (MenuItem) ListUtils.getItem(position, adapter.items);
                    newOption.checked = true;
                    adapter.setItem(host.barModeIndex, newOption);
                    AppConfig config = AppState.config;
                    config.barMode = position;
                    // An error while writing the property is swallowed, so the in-memory barMode
                    // stays set and save() still runs.
                    try {
                        config.settings.addProperty("mBarMode", position);
                    } catch (Exception e) {
                    }
                    config.save();
                    Window window = host.getWindow();
                    Context context = host.context;
                    ActionHelper.applyBarMode(window, context, position, true);
                    Activity activity = host.ownerActivity;
                    ActionHelper.applyBarMode(activity.getWindow(), context, position, false);
                    // The stored content height is the pager height alone when the menu is hidden,
                    // otherwise pager plus menu. For example, a 900 pixel pager with a 120 pixel
                    // menu gives 1020.
                    if (config.hideMenu) {
                        config.contentHeight = activity.findViewById(R.id.v_Pager).getHeight();
                    } else {
                        int menuHeight = activity.findViewById(R.id.v_menu).getHeight();
                        config.contentHeight = activity.findViewById(R.id.v_Pager).getHeight() + menuHeight;
                    }
                }
                return;
            }
            default: {
                int selected = host.backgroundIndex;
                if (selected != position) {
                    MenuItem oldOption = (MenuItem) ListUtils.getItem(selected, adapter.items);
                    oldOption.checked = false;
                    adapter.setItem(host.backgroundIndex, oldOption);
                    host.backgroundIndex = position;
                    // The index is updated before this row is refreshed, so setItem below targets
                    // the new position.
                    MenuItem newOption = (MenuItem) ListUtils.getItem(position, adapter.items);
                    newOption.checked = true;
                    adapter.setItem(host.backgroundIndex, newOption);
                    Window window = host.window;
                    // Positions 0 to 4 map to bj_0 to bj_4. A higher position leaves the window
                    // background unchanged, but it is still saved as appBackground.
                    if (position == 0) {
                        window.setBackgroundDrawableResource(R.drawable.bj_0);
                    } else if (position == 1) {
                        window.setBackgroundDrawableResource(R.drawable.bj_1);
                    } else if (position == 2) {
                        window.setBackgroundDrawableResource(R.drawable.bj_2);
                    } else if (position == 3) {
                        window.setBackgroundDrawableResource(R.drawable.bj_3);
                    } else if (position == 4) {
                        window.setBackgroundDrawableResource(R.drawable.bj_4);
                    }
                    AppConfig config = AppState.config;
                    config.appBackground = position;

                    // As with bar mode, a failure adding mAppBackground is swallowed and save()
                    // still runs.
                    try {
                        config.settings.addProperty("mAppBackground", position);
                    } catch (Exception e) {

                    }
                    config.save();
                }
                return;
            }
        }
    }
}
