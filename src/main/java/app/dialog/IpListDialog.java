/*
 * Dialog that shows the configured push targets in a vertical list. Clicks go to an
 * ItemClickCallback bound to this dialog, and callback keeps the file-list listener that opened
 * it.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.core.AppState;
import app.filebrowser.IpAdapter;
import app.ui.FileListListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;
import app.ui.ItemFocusZoomListener;
import app.dispatch.ItemClickCallback;

/**
 * Lists AppState.config.pushTargets. The two-argument base constructor makes this mode 1, so the base
 * onCreate sizes the window to the display width and config screenHeight.
 */
public final class IpListDialog extends BaseDialog {

    public final FileListListener callback;
    public TvRecyclerView recyclerView;
    public IpAdapter adapter;

    public IpListDialog(Activity activity, Context context, FileListListener fileListListener) {
        super(activity, context);
        // Content is set here because the two-argument base constructor sets none, and onCreate
        // looks up v_list.
        setContentView(R.layout.dialog_ip);
        callback = fileListListener;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recyclerView = findViewById(R.id.v_list);
        adapter = new IpAdapter();
        recyclerView.setLayoutManager(new V7LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The list is read from config when onCreate runs on the first show, not when the dialog
        // is constructed.
        adapter.setItems(AppState.config.pushTargets);
        adapter.itemClickListener = new ItemClickCallback(9, this);
        recyclerView.setOnInBorderKeyEventListener(new UniformBorderKeyListener());
        recyclerView.setOnItemListener(new ItemFocusZoomListener());
    }
}
