/*
 * Asks whether files whose paste status is "重复" should be overwritten or skipped, or the paste
 * cancelled. onCreate copies those items into a DuplicateFileAdapter to list them and report their
 * count. The three static helpers then act on the shared PasteRequest and close the dialog. Skip
 * and overwrite rewrite the duplicate statuses and call proceed() on the PasteJob. Cancel instead
 * makes the fragment's paste button and text visible again. dismiss() does nothing, so the dialog
 * closes only through dismissDialog().
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.filebrowser.DuplicateFileAdapter;
import app.filebrowser.FileItem;
import app.model.PasteRequest;
import app.ui.FileManagerFragment;
import app.ui.PasteJob;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import java.util.ArrayList;

//覆盖确认
public final class OverwriteConfirmDialog extends BaseDialog {
    public final PasteRequest data;
    public final PasteJob callback;
    public DuplicateFileAdapter adapter;

    public OverwriteConfirmDialog(Activity activity, Context context, PasteRequest data, PasteJob callback) {
        super(activity, context);
        setContentView(R.layout.dialog_copy);
        this.data = data;
        this.callback = callback;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three buttons share one listener class, told apart by 2 (overwrite), 1 (skip) and 0
        // (cancel).
        findViewById(R.id.v_btn_cover).setOnClickListener(new OverwriteClickListener(this, 2));
        findViewById(R.id.v_btn_skip).setOnClickListener(new OverwriteClickListener(this, 1));
        findViewById(R.id.v_btn_cancel).setOnClickListener(new OverwriteClickListener(this, 0));

        adapter = new DuplicateFileAdapter(data.parentPath, data.targetPath);
        // Each duplicate is appended and announced with notifyItemInserted. With three items where
        // the second and third are duplicates, the adapter ends with two rows and the heading
        // reads 2.
        for (int i = 0; i < data.items.size(); i++) {
            // equals is called on each item's status, so every item in the request needs a
            // non-null status.
            if (data.items.get(i).status.equals("重复")) {
                FileItem item = data.items.get(i);
                ArrayList adapterItems = (ArrayList) adapter.items;
                adapterItems.add(item);
                adapter.notifyItemInserted(adapterItems.size() - 1);
            }
        }
        ((TextView) findViewById(R.id.v_text)).setText("存在" + adapter.items.size() + "个相同名字的文件，是否覆盖？");
        TvRecyclerView list = findViewById(R.id.v_list);
        list.setLayoutManager(new V7LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);
    }

    @Override
    public final void dismiss() {

    }

    public final void dismissDialog() {
        super.dismiss();
    }

    /**
     * Statuses are changed before proceed() runs, so the job sees the new marks. Items with any
     * other status are left alone.
     */
    public static void skipDuplicates(OverwriteConfirmDialog dialog) {
        for (int i = 0; i < dialog.data.items.size(); ++i) {
            if (dialog.data.items.get(i).status.equals("重复")) {
                dialog.data.items.get(i).status = "跳过";
            }
        }

        dialog.dismissDialog();
        dialog.callback.proceed();
    }

    /**
     * Resets each duplicate's status to an empty string before proceeding. Non-duplicate statuses
     * are unchanged.
     */
    public static void overwriteDuplicates(OverwriteConfirmDialog dialog) {
        for (int i = 0; i < dialog.data.items.size(); ++i) {
            if (dialog.data.items.get(i).status.equals("重复")) {
                dialog.data.items.get(i).status = "";
            }
        }

        dialog.dismissDialog();
        dialog.callback.proceed();
    }

    /**
     * Leaves every status untouched and does not call proceed(). Instead it restores the
     * fragment's paste controls.
     */
    public static void showPasteButtons(OverwriteConfirmDialog dialog) {
        dialog.dismissDialog();
        FileManagerFragment fragment = dialog.callback.fragment;
        fragment.pasteButton.setVisibility(View.VISIBLE);
        fragment.pasteText.setVisibility(View.VISIBLE);
    }
}
