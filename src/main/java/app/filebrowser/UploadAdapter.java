/*
 * Binds upload tasks to rows of item_up, showing each task's name and its status text.
 */
package app.filebrowser;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import viewholder.BaseViewHolder;

/**
 * 上传适配器
 */
public final class UploadAdapter extends ItemAdapter  {

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        BaseViewHolder row = (BaseViewHolder) holder;
        UploadTask item = (UploadTask) obj;

        row.setText(R.id.v_name, item.name);
        // The status string is shown, not the numeric progress field.
        row.setText(R.id.v_progress, "上传进度：" + item.status);

    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_up, parent);
    }
}
