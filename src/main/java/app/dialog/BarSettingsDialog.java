/*
 * Shows the home tab list from AppState.config in a MenuMoveAdapter, plus switches for touch mode
 * and the left-side menu, all read once in onCreate. Save opens a confirmation whose
 * DispatchHandler is given this dialog; cancel only closes it.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import app.core.AppState;
import app.dispatch.DispatchHandler;
import app.filebrowser.MenuMoveAdapter;

/**
 * The home tabs with their shown flags and order, touch mode and the menu on the left. Saving
 * (DispatchHandler kind 3) stores them and closes the app, so the next start uses them.
 */
public final class BarSettingsDialog extends BaseDialog implements View.OnClickListener {
    public final MenuMoveAdapter menuListAdapter = new MenuMoveAdapter();
    public CompoundButton touchModeSwitch;
    public CompoundButton menuLeftSwitch;

    public BarSettingsDialog(Activity activity, Context context) {
        super(activity, context);
        setContentView(R.layout.dialog_bar_settings);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TvRecyclerView list = findViewById(R.id.v_list);
        list.setLayoutManager(new V7LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        list.setAdapter(menuListAdapter);
        menuListAdapter.setItems(AppState.config.getMenuItems());
        touchModeSwitch = findViewById(R.id.v_touch_mode);
        touchModeSwitch.setChecked(AppState.config.touchMode);
        menuLeftSwitch = findViewById(R.id.v_menu_left);
        menuLeftSwitch.setChecked(AppState.config.menuLeftMode);
        findViewById(R.id.v_btn_save).setOnClickListener(this);
        findViewById(R.id.v_btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.v_btn_save) {
            // The confirmation is shown before this dialog is dismissed. The handler holds this
            // dialog, whose adapter and switches stay in its fields after it closes.
            new ConfirmDialog(ownerActivity, context, "保存后将关闭应用，重新打开后生效", "", "保存", "取消", new DispatchHandler(3, this)).show();
        }
        // dismiss runs for both buttons, so pressing 保存 closes the settings and leaves only the
        // confirmation on screen.
        dismiss();
    }
}
