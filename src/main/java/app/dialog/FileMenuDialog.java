/*
 * Holds one file's menu. onCreate binds a vertical info list and a two-column action grid to their
 * adapters, and taps on the grid go to FileMenuClickListener. That listener reads file, extension
 * and actionHandler from here, so these fields are set from outside and must be in place before a
 * tile is tapped. getSupportedAbis is a standalone helper that builds the device ABI list.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7GridLayoutManager;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import app.filebrowser.ActionAdapter;
import app.filebrowser.AppInfo;
import app.filebrowser.FileItem;
import app.filebrowser.InfoItemAdapter;

/**
 * 安装包信息对话框
 */
public final class FileMenuDialog extends BaseDialog {

    public FileItem file;


    public TextView statusText, cancelText;
    public RoundedImageView icon;
    public ConstraintLayout layout;
    public TvRecyclerView infoList, gridList;
    public final InfoItemAdapter infoAdapter = new InfoItemAdapter();
    public final ActionAdapter actionAdapter = new ActionAdapter();
    public AppInfo appInfo;
    /**
     * Receives every tile title that FileMenuClickListener does not handle itself.
     */
    public ItemActionListener actionHandler;

    /**
     * The key passed to getOpenApps when 打开 is chosen; empty by default.
     */
    public String extension = "";

    public FileMenuDialog(Activity activity, Context context, int theme) {
        super(activity, context, theme, 0);
    }

    /**
     * Joins the device ABIs with commas in preference order, so arm64-v8a and armeabi-v7a give
     * "arm64-v8a,armeabi-v7a" and an empty array gives "". Before Lollipop it returns the single
     * CPU_ABI followed by a trailing comma.
     */
    public static String getSupportedAbis() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] abis = Build.SUPPORTED_ABIS;
            String result = "";

            for (String abi : abis) {
                if (!result.isEmpty()) {
                    result = result + "," + abi;
                } else {
                    result = abi;
                }
            }

            return result;
        } else {
            return Build.CPU_ABI + ",";
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.cancelText = this.findViewById(R.id.v_cancel_default_text);
        this.layout = this.findViewById(R.id.v_apk_lay);
        this.icon = this.findViewById(R.id.v_apk_ico);
        this.statusText = this.findViewById(R.id.v_apk_ts);
        this.infoList = this.findViewById(R.id.v_apk_info);
        // Info rows run vertically, while the actions below sit in a two-column grid.
        this.infoList.setLayoutManager(new V7LinearLayoutManager(this.context, RecyclerView.VERTICAL, false));
        this.infoList.setAdapter(this.infoAdapter);
        this.gridList = this.findViewById(R.id.v_list);
        this.gridList.setLayoutManager(new V7GridLayoutManager(this.context, 2));
        this.gridList.setAdapter(this.actionAdapter);
        this.gridList.setOnInBorderKeyEventListener(new TaskRunner(1));
        this.actionAdapter.itemClickListener = new FileMenuClickListener(this);
    }
}
