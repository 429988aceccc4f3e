/*
 * Lists paste conflicts as pairs: each FileItem's own path on one line and, on the other, the path
 * it would take in the target folder.
 */
package app.filebrowser;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import viewholder.BaseViewHolder;

/**
 * The items of a paste whose names already exist in the target folder.
 */
public final class DuplicateFileAdapter extends ItemAdapter {
    public final String sourceDir;
    public final String targetDir;

    public DuplicateFileAdapter(String sourceDir, String targetDir) {
        this.sourceDir = sourceDir;
        this.targetDir = targetDir;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_file_copy_error, parent);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        BaseViewHolder row = (BaseViewHolder) holder;
        FileItem item = (FileItem) obj;
        row.setText(R.id.v_path, item.path);
        // Plain concatenation, so targetDir must end with a separator: "/sdcard/Download/" plus
        // "a.txt" gives "/sdcard/Download/a.txt".
        row.setText(R.id.v_state, targetDir + item.name);
    }
}
