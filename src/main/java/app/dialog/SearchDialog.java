/*
 * Mode 0 search dialog. onCreate builds a sort radio group tied to config, a horizontal row of
 * partitions and a five-column grid of search types. Internal storage starts selected and each USB
 * path starts unselected. Clicks on both lists go to ListItemClickListener, which reads the radio,
 * checkboxes and adapters kept in this dialog's fields.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7GridLayoutManager;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import app.core.ActionHelper;
import app.core.AppState;
import app.core.RuntimeState;
import app.filebrowser.FileItem;
import app.filebrowser.PartitionAdapter;
import app.filebrowser.TextOptionAdapter;
import app.ui.FileListListener;
import app.ui.ItemFocusZoomListener;

public final class SearchDialog extends BaseDialog {

    public final FileListListener callback;
    public PartitionAdapter folderAdapter;
    public TextOptionAdapter typeAdapter;
    public RadioButton nameRadio;
    public CheckBox androidDataCheck;
    public CheckBox hideFileCheck;
    public TvRecyclerView typeList;
    public TvRecyclerView folderList;

    public SearchDialog(Activity activity, Context context, FileListListener fileListener) {
        super(activity, context, R.layout.dialog_search, 0);
        callback = fileListener;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nameRadio = findViewById(R.id.v_radio_name);
        RadioButton timeRadio = findViewById(R.id.v_radio_time);
        // The initial checks come from config before the change listener is attached, so setting
        // them does not rewrite the saved setting.
        if (AppState.config.sortByName) {
            timeRadio.setChecked(false);
            nameRadio.setChecked(true);
        } else {
            timeRadio.setChecked(true);
            nameRadio.setChecked(false);
        }

        hideFileCheck = findViewById(R.id.v_checkBox_incHideFile);
        androidDataCheck = findViewById(R.id.v_checkBox_incAndroidData);
        // The Android data option is shown only when RuntimeState reports access. Otherwise it
        // stays hidden.
        androidDataCheck.setVisibility(RuntimeState.instance.dataAccessible ? View.VISIBLE : View.GONE);

        RadioGroup radioGroup = findViewById(R.id.v_radioGroup);
        radioGroup.setOnCheckedChangeListener(new SortModeListener());

        folderList = findViewById(R.id.v_list_parti);
        folderList.setLayoutManager(new V7LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        folderAdapter = new PartitionAdapter();
        // An empty storage path leaves internal storage out, so the row then lists only USB paths.
        if (!ActionHelper.deviceEnv.getStoragePath().isEmpty()) {
            folderAdapter.addItem(new FileItem("内部存储", 0, ActionHelper.deviceEnv.getStoragePath(), true));
        }

        // U盘动态设备
        for (String path : AppState.config.usbPaths)
            folderAdapter.addItem(new FileItem("U盘", 0, path, false));
        folderList.setAdapter(folderAdapter);
        // Partition clicks use the listener's non-zero mode, which toggles selection.
        folderAdapter.itemClickListener = new ListItemClickListener(this, 1);

        // 只有内部存储时，隐藏多分区列表
        if (!ActionHelper.deviceEnv.getStoragePath().isEmpty() && folderAdapter.getItemCount() == 1) {
            folderList.setVisibility(View.GONE);
            findViewById(R.id.v_text).setVisibility(View.GONE);
        }

        typeList = findViewById(R.id.v_list);
        typeAdapter = new TextOptionAdapter();
        // Ten labels in five columns give two rows.
        typeList.setLayoutManager(new V7GridLayoutManager(context, 5));
        typeAdapter.addItem("安装包");
        typeAdapter.addItem("图片");
        typeAdapter.addItem("视频");
        typeAdapter.addItem("音乐");
        typeAdapter.addItem("文档");
        typeAdapter.addItem("压缩包");
        // ListItemClickListener sends any label ending in this text to the keyword search dialog,
        // so renaming it changes where the click goes.
        typeAdapter.addItem("关键字");
        typeAdapter.addItem(">10M");
        typeAdapter.addItem(">100M");
        typeAdapter.addItem("两天内");
        typeList.setAdapter(typeAdapter);
        // 默认选择安装包
        typeList.setSelection(0);
        typeAdapter.itemClickListener = new ListItemClickListener(this, 0);
        // TaskRunner with argument 3 handles border keys here, unlike the shake listeners used on
        // the other lists.
        typeList.setOnInBorderKeyEventListener(new TaskRunner(3));
        typeList.setOnItemListener(new ItemFocusZoomListener());
    }
}
