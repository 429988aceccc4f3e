/*
 * Shows four file-manager settings as text rows and flips one per click. A click changes the
 * AppConfig field, mirrors it into config.settings under its key, and saves. It then redraws only
 * that row from rows() and asks the callback to refresh the path. rows() and onItemClick rely on
 * the same row order, so they must change together.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.core.AppConfig;
import app.core.AppState;
import app.filebrowser.TextOptionAdapter;
import app.ui.FileListListener;

/**
 * The file manager's settings: each row switches one of them, which is saved at once.
 */
public final class SettingsDialog extends PopupDialog implements ItemClickListener {
    public final FileListListener callback;
    public TextOptionAdapter adapter;

    public SettingsDialog(Activity activity, Context context, FileListListener callback) {
        super(activity, context, R.layout.dialog_list);
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.v_text)).setText("文件管理设置");
        TvRecyclerView list = findViewById(R.id.v_list);
        list.setLayoutManager(new V7LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new TextOptionAdapter();
        adapter.setItems(rows());
        list.setAdapter(adapter);
        adapter.itemClickListener = this;
        list.setOnInBorderKeyEventListener(new UniformBorderKeyListener());
    }

    /**
     * Builds the labels from AppState.config in a fixed order: preview, keep paste, menu
     * alignment, installer. onItemClick maps positions by this order.
     */
    private java.util.ArrayList<String> rows() {
        AppConfig config = AppState.config;
        java.util.ArrayList<String> rows = new java.util.ArrayList<>();
        // The flag is stored inverted, so imagePreviewOff true shows 关.
        rows.add("图片预览：" + (config.imagePreviewOff ? "关" : "开"));
        rows.add("粘贴后保留粘贴键：" + (config.keepPaste ? "开" : "关"));
        // 1 is 靠左 and 2 is 靠右; any other value, 0 included, shows 居中.
        rows.add("菜单位置：" + (config.menuAlign == 1 ? "靠左" : config.menuAlign == 2 ? "靠右" : "居中"));
        rows.add("安装方式：" + (config.useSystemInstaller ? "系统安装器" : "自动"));
        return rows;
    }

    @Override
    public void onItemClick(ItemAdapter itemAdapter, View view, int position) {
        AppConfig config = AppState.config;
        // Positions 0 to 2 have their own branch; any other position, such as 3, toggles the
        // installer setting.
        if (position == 0) {
            config.imagePreviewOff = !config.imagePreviewOff;
            config.settings.addProperty("mImagePreviewOff", config.imagePreviewOff);
        } else if (position == 1) {
            config.keepPaste = !config.keepPaste;
            config.settings.addProperty("mKeepPaste", config.keepPaste);
        } else if (position == 2) {
            // Cycles 0→1→2→0; for example 2 becomes (2+1)%3 = 0, which rows() shows as 居中.
            config.menuAlign = (config.menuAlign + 1) % 3;
            config.settings.addProperty("mMenuAlign", config.menuAlign);
        } else {
            config.useSystemInstaller = !config.useSystemInstaller;
            config.settings.addProperty("mUseSystemInstaller", config.useSystemInstaller);
        }
        // The file is saved before the row and path are refreshed, so anything reading the config
        // afterwards sees the new value.
        config.save();
        // Only the clicked row is replaced; rows() is rebuilt in full and indexed by the same
        // position.
        adapter.setItem(position, rows().get(position));
        callback.refreshPath();
    }
}
