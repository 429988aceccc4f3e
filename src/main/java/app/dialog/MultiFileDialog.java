/*
 * Shows a batch-task popup that lists file items under a title, with a progress bar and a button.
 * The constructor creates a MessageHandler on the main looper, so messages sent to it are handled
 * on the UI thread. show() starts a new thread running TaskRunnable code 14 on this dialog. The
 * overridden dismiss() does nothing, so cancel paths that go through dismiss() leave the dialog
 * open. Only the static closeDialog, through superDismiss, reaches Dialog.dismiss.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import app.filebrowser.MultiFileAdapter;
import app.filebrowser.FileItem;
import app.handler.MessageHandler;
import app.ui.FileTaskCallback;

import java.util.ArrayList;
import app.ui.ItemFocusZoomListener;
import app.dispatch.ButtonClickListener;
import app.dispatch.TaskRunnable;

public final class MultiFileDialog extends PopupDialog {
    public final FileTaskCallback listener;
    public MultiFileAdapter adapter;
    public TextView confirmButton;
    public TvRecyclerView listView;
    public ProgressBar progressBar;
    public final String title;
    public final String action;
    public final ArrayList items;
    public final MessageHandler handler;

    // Dismissing is only possible through closeDialog.
    @Override
    public final void dismiss() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((TextView) findViewById(R.id.v_title)).setText(this.title);
        this.progressBar = findViewById(R.id.v_loading);
        TextView button = findViewById(R.id.v_btn);
        this.confirmButton = button;
        button.setOnClickListener(new ButtonClickListener(4, this));
        // Each item's status is reset to empty before the list is bound, so text left on reused
        // items does not show.
        for (int i = 0; i < this.items.size(); i++) {
            ((FileItem) this.items.get(i)).status = "";
        }
        this.listView = findViewById(R.id.v_list);
        this.adapter = new MultiFileAdapter();
        this.listView.setLayoutManager(new V7LinearLayoutManager(this.context, RecyclerView.VERTICAL, false));
        this.adapter.setItems(this.items);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemListener(new ItemFocusZoomListener());
    }

    @Override
    public final void show() {
        super.show();
        // The worker thread starts after super.show(). Dialog.show runs onCreate on the first
        // show, so the views are bound before the task begins.
        new Thread(new TaskRunnable(14, this)).start();
    }

    public static void closeDialog(MultiFileDialog dialog) {
        dialog.superDismiss();
    }

    /**
     * The dismiss override blocks normal closing. super.dismiss can only be called from inside the
     * class, so closeDialog routes through this method.
     */
    private void superDismiss() {
        super.dismiss();
    }

    public MultiFileDialog(Activity activity, Context context, String action, ArrayList items, FileTaskCallback listener) {
        super(activity, context, R.layout.dialog_multi_file);
        this.handler = new MessageHandler(this, Looper.getMainLooper(), 6);
        this.listener = listener;
        this.title = "批量任务";
        this.action = action;
        this.items = items;
    }
}
