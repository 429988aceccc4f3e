/*
 * Mode 1 dialog titled as a default-launcher chooser. It lists the caller's items in a vertical
 * TvRecyclerView with a divider between rows, and clicks go to an ItemClickCallback bound to this
 * dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import app.filebrowser.LauncherAdapter;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import app.ui.ItemFocusZoomListener;
import app.dispatch.ItemClickCallback;

/**
 * 对话框
 */
public final class ListDialog extends BaseDialog {
    public TvRecyclerView recyclerView;
    public final List items;
    public LauncherAdapter adapter;

    public ListDialog(Activity activity, Context context, ArrayList list) {
        super(activity, context);
        // Set here because the two-argument base constructor leaves the dialog without content.
        setContentView(R.layout.dialog_list_vertical);
        // The caller's list reference is kept as given and reaches the adapter only in onCreate,
        // so items added before the first show are included.
        items = list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.v_text)).setText("设置默认桌面");

        recyclerView = findViewById(R.id.v_list);
        adapter = new LauncherAdapter();
        recyclerView.setLayoutManager(new V7LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        // The decoration draws between vertical rows, and its default drawable is replaced with
        // R.drawable.divider.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter.itemClickListener = new ItemClickCallback(10, this);
        recyclerView.setOnInBorderKeyEventListener(new UniformBorderKeyListener());
        recyclerView.setOnItemListener(new ItemFocusZoomListener());
    }
}
