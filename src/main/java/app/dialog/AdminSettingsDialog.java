/*
 * onCreate builds three lists: two horizontal single-choice rows whose clicks go to
 * ThemeOptionListener, and a vertical option list handled here. Each option click updates
 * AppState.config, saves it and refreshes only that row. The password row instead opens
 * StartPasswordDialog or clears the password, and onPasswordResult syncs the row once that dialog
 * answers.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.core.AppConfig;
import app.core.AppState;
import app.core.Toasts;
import app.filebrowser.MenuItemAdapter;
import app.filebrowser.MenuItem;
import app.ui.ItemFocusZoomListener;

/**
 * The manager's own settings as AppState saves them: the bar mode and background
 * (ThemeOptionListener), the file menu's place, direct open, exit to background, the home button,
 * the system installer and the start password.
 */
public final class AdminSettingsDialog extends BaseDialog implements ItemClickListener, PasswordCallback {
    /**
     * Labels for menuAlign values 0, 1 and 2; the array length sets where the cycle wraps around.
     */
    static final String[] ALIGN = {"居中", "居左", "居右"};
    public final Window window;
    /**
     * Initial selections are copied from the config when the dialog is constructed and mark the
     * checked item when the lists are built.
     */
    public int barModeIndex;
    public int backgroundIndex;
    public final MenuItemAdapter barAdapter = new MenuItemAdapter();
    public final MenuItemAdapter backgroundAdapter = new MenuItemAdapter();
    public final MenuItemAdapter optionAdapter = new MenuItemAdapter();

    public AdminSettingsDialog(Activity activity, Context context) {
        super(activity, context);
        setContentView(R.layout.dialog_admin_settings);
        this.window = activity.getWindow();
        this.barModeIndex = AppState.config.barMode;
        this.backgroundIndex = AppState.config.appBackground;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] bars = {"隐藏状态栏", "显示状态栏"};
        for (int i = 0; i < bars.length; i++) {
            barAdapter.addItem(new MenuItem(bars[i], i == barModeIndex));
        }
        // Five background choices, labelled 背景1 to 背景5; the one at backgroundIndex starts checked.
        for (int i = 0; i < 5; i++) {
            backgroundAdapter.addItem(new MenuItem("背景" + (i + 1), i == backgroundIndex));
        }
        list(R.id.v_list_bar, barAdapter, RecyclerView.HORIZONTAL).itemClickListener = new ThemeOptionListener(this, barAdapter, 0);
        list(R.id.v_list_bg, backgroundAdapter, RecyclerView.HORIZONTAL).itemClickListener = new ThemeOptionListener(this, backgroundAdapter, 1);
        AppConfig config = AppState.config;
        // The order of these rows fixes the positions onItemClick switches on: 0 is the alignment,
        // 1 to 4 are the flags, and 5 is the password.
        optionAdapter.addItem(new MenuItem("文件菜单位置：" + ALIGN[config.menuAlign], false));
        optionAdapter.addItem(new MenuItem("点击应用直接打开", config.directOpen));
        optionAdapter.addItem(new MenuItem("返回键退到后台", config.exitToBackground));
        optionAdapter.addItem(new MenuItem("显示主页按钮", config.showHome));
        optionAdapter.addItem(new MenuItem("使用系统安装器", config.useSystemInstaller));
        optionAdapter.addItem(new MenuItem("启动密码", !config.password.isEmpty()));
        list(R.id.v_list_check, optionAdapter, RecyclerView.VERTICAL).itemClickListener = this;
        findViewById(R.id.v_btn_close).setOnKeyListener(new KeyNavigationListener(this, 0));
        findViewById(R.id.v_btn_close).setOnClickListener(v -> dismiss());
    }

    /**
     * Sets up a TV list with a linear layout and focus zoom, then returns the adapter so the
     * caller can attach its click listener.
     */
    ItemAdapter list(int id, MenuItemAdapter adapter, int orientation) {
        TvRecyclerView list = findViewById(id);
        list.setLayoutManager(new V7LinearLayoutManager(context, orientation, false));
        list.setAdapter(adapter);
        list.setOnItemListener(new ItemFocusZoomListener());
        return adapter;
    }

    /**
     * Writes one boolean into the settings JSON and saves the whole config at once.
     */
    void put(String key, boolean value) {
        AppState.config.settings.addProperty(key, value);
        AppState.config.save();
    }

    @Override
    public void onItemClick(ItemAdapter itemAdapter, View view, int position) {
        AppConfig config = AppState.config;
        MenuItem item = (MenuItem) optionAdapter.items.get(position);
        switch (position) {
            case 0:
                // Cycles the alignment through 0, 1 and 2; for example, menuAlign 2 gives (2 + 1)
                // % 3 = 0, which is 居中 again.
                config.menuAlign = (config.menuAlign + 1) % ALIGN.length;
                config.settings.addProperty("mMenuAlign", config.menuAlign);
                config.save();
                item.title = "文件菜单位置：" + ALIGN[config.menuAlign];
                break;
            case 1:
                // Flips the row's check mark and stores the same value in the config field and in
                // the saved settings.
                config.directOpen = item.checked = !item.checked;
                put("mDirectOpen", item.checked);
                break;
            case 2:
                config.exitToBackground = item.checked = !item.checked;
                put("mExitToBackground", item.checked);
                break;
            case 3:
                config.showHome = item.checked = !item.checked;
                put("mShowHome", item.checked);
                // Posts the string 主页键 on the default EventBus to announce the change.
                EventBus.getDefault().post("主页键");
                break;
            case 4:
                config.useSystemInstaller = item.checked = !item.checked;
                put("mUseSystemInstaller", item.checked);
                break;
            // Position 5, and any higher one, handles the start password: if none is set, a dialog
            // opens to create one; otherwise the password is cleared at once.
            default:
                if (config.password.isEmpty()) {
                    new StartPasswordDialog(context, true, this).show();
                } else {
                    config.setPassword("");
                    item.checked = false;
                    Toasts.showSuccess("已清除启动密码");
                }
                break;
        }
        // Redraws only the clicked row so its new title or check mark appears.
        optionAdapter.refreshItem(position);
    }

    /**
     * Called after the password dialog; the check mark follows whether a password is now saved,
     * whatever ok says.
     */
    @Override
    public void onPasswordResult(boolean ok) {
        ((MenuItem) optionAdapter.items.get(5)).checked = !AppState.config.password.isEmpty();
        optionAdapter.refreshItem(5);
    }
}
