/*
 * Binds entries from a failed copy to rows of item_file_copy_error, showing each path shortened by
 * its storage root, followed by the failure reason.
 */
package app.filebrowser;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import app.core.ActionHelper;
import viewholder.BaseViewHolder;

public final class CopyErrorAdapter extends ItemAdapter {

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_file_copy_error, parent);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        BaseViewHolder row = (BaseViewHolder) holder;
        FileItem item = (FileItem) obj;


        // The device storage path is tried first, then the two fixed roots; for example,
        // "/sdcard/Download/a.txt" is shown as "/Download/a.txt" when the storage path does not
        // match it.
        if (item.path.startsWith(ActionHelper.deviceEnv.getStoragePath())) {
            row.setText(R.id.v_path, item.path.replace(ActionHelper.deviceEnv.getStoragePath(), ""));
        } else if (item.path.startsWith("/storage/emulated/0")) {
            row.setText(R.id.v_path, item.path.replace("/storage/emulated/0", ""));
        } else if (item.path.startsWith("/sdcard")) {
            row.setText(R.id.v_path, item.path.replace("/sdcard", ""));
        } else {
            // Paths under none of the known roots are shown in full.
            row.setText(R.id.v_path, item.path);
        }


        // The reason is appended to a fixed label, so a null reason prints as "null".
        row.setText(R.id.v_state, "失败原因：" + item.errorReason);


    }
}
