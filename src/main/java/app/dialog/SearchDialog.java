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
import app.core.AppContainer;
import app.core.AppState;
import app.core.Constants;
import app.filebrowser.FileItem;
import app.filebrowser.PartitionAdapter;
import app.filebrowser.SearchTypeAdapter;
import app.ui.FileListListener;

/**
 * Search options: sort order, hidden and Android data flags, partitions and search type. The click
 * handlers read these fields directly.
 */
public final class SearchDialog extends BaseDialog {

    public final FileListListener callback;
    public PartitionAdapter folderAdapter;
    public SearchTypeAdapter typeAdapter;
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
        // The radios are set before SortModeListener is attached, so this initial state does not
        // write preferences.
        if (AppState.config.sortByName) {
            timeRadio.setChecked(false);
            nameRadio.setChecked(true);
        } else {
            timeRadio.setChecked(true);
            nameRadio.setChecked(false);
        }

        hideFileCheck = findViewById(R.id.v_checkBox_incHideFile);
        androidDataCheck = findViewById(R.id.v_checkBox_incAndroidData);
        int state = Constants.FLAG;
        // The Android data option is shown only when AppContainer reports access. Otherwise it
        // stays hidden.
        androidDataCheck.setVisibility(AppContainer.instance.canAccessAndroidData ? View.VISIBLE : View.GONE);

        RadioGroup radioGroup = findViewById(R.id.v_radioGroup);
        radioGroup.setOnCheckedChangeListener(new SortModeListener());

        folderList = findViewById(R.id.v_list_parti);
        folderList.setLayoutManager(new V7LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        folderAdapter = new PartitionAdapter();
        // Internal storage is added only when its path is non-empty, and starts selected. USB
        // entries start unselected.
        if (!ActionHelper.storage.getInternalPath().isEmpty()) {
            folderAdapter.addData(new FileItem("内部存储", 0, ActionHelper.storage.getInternalPath(), true));
        }

        // U盘动态设备
        for (String str : AppState.config.usbPaths)
            folderAdapter.addData(new FileItem("U盘", 0, str, false));
        folderList.setAdapter(folderAdapter);
        folderAdapter.itemClickListener = new ListItemClickListener(this, 1);

        // 只有内部存储时，隐藏多分区列表
        if (!ActionHelper.storage.getInternalPath().isEmpty() && folderAdapter.getDataSize() == 1) {
            folderList.setVisibility(View.GONE);
            findViewById(R.id.v_text).setVisibility(View.GONE);
        }

        typeList = findViewById(R.id.v_list);
        typeAdapter = new SearchTypeAdapter();
        // Five columns, so the ten types below fill two rows.
        typeList.setLayoutManager(new V7GridLayoutManager(context, 5));
        // This order is read back by position in ListItemClickListener. The keyword label triggers
        // the keyword search.
        typeAdapter.addData("安装包");
        typeAdapter.addData("图片");
        typeAdapter.addData("视频");
        typeAdapter.addData("音乐");
        typeAdapter.addData("文档");
        typeAdapter.addData("压缩包");
        typeAdapter.addData("关键字");
        typeAdapter.addData(">10M");
        typeAdapter.addData(">100M");
        typeAdapter.addData("两天内");
        typeList.setAdapter(typeAdapter);
        // 默认选择安装包
        typeList.setSelection(0);
        typeAdapter.itemClickListener = new ListItemClickListener(this, 0);
        typeList.setOnInBorderKeyEventListener(new MultiBorderKeyListener(3));
        typeList.setOnItemListener(new GridFocusScaleListener());
    }
}
