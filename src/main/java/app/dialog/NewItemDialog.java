/*
 * Shows a horizontal list that offers to create a file or a folder, built in onCreate on top of
 * the list layout passed to the popup base. Clicks go to an ItemClickCallback in mode 11 that
 * holds this dialog. The callback field keeps the file-list listener given at construction.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.filebrowser.TextOptionAdapter;
import app.ui.FileListListener;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;
import app.ui.ItemFocusZoomListener;
import app.dispatch.ItemClickCallback;

//新建文件：文件、文件夹
public final class NewItemDialog extends PopupDialog {
    public final String titleText = "新建(文件/文件夹)";
    public final int layoutMode = 2;
    public TvRecyclerView list;
    public TextOptionAdapter adapter;
    public final FileListListener callback;

    public NewItemDialog(Activity activity, Context context, FileListListener callback) {
        super(activity, context, R.layout.dialog_list);
        this.callback = callback;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.v_text)).setText(titleText);
        list = findViewById(R.id.v_list);
        adapter = new TextOptionAdapter();
        // layoutMode is a final 2, so this branch always runs and the list always has exactly two
        // entries: file at position 0 and folder at position 1.
        if (layoutMode == 2) {
            list.setLayoutManager(new V7LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            adapter.addItem("文件");
            adapter.addItem("文件夹");
        }
        list.setAdapter(adapter);
        adapter.itemClickListener = new ItemClickCallback(11, this);
        list.setOnInBorderKeyEventListener(new BorderKeyListener());
        list.setOnItemListener(new ItemFocusZoomListener());
    }
}
