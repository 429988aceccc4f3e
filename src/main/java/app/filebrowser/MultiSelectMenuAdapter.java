/*
 * Builds the multi-select action menu from FileItems whose name is the action label. Each
 * item_root row shows the label and picks its icon by matching keywords in that label.
 */
package app.filebrowser;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import aycj.xyz.R;

import app.adapter.ItemAdapter;
import viewholder.BaseViewHolder;

/**
 * 多选菜单适配器
 */
public final class MultiSelectMenuAdapter extends ItemAdapter {

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.item_root, parent);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position, Object obj) {
        BaseViewHolder row = (BaseViewHolder) holder;
        FileItem item = (FileItem) obj;

        // Only name is read; the FileItem's path and other fields play no part in this row.
        row.setText(R.id.v_pathName, item.name);

        // The icon depends on the label text. "全选" must match exactly and the rest match by
        // containment in this order, so "删除文件" gets check2 because "文件" is tested first. Unmatched
        // labels get the folder icon.
        if (item.name.equals("全选")) {
            // The match is exact. A longer label such as 全选文件 falls through and gets check2 from
            // the 文件 test instead.
            row.setImageResource(R.id.v_ico, R.drawable.check2);
        } else if (item.name.contains("不选")) {
            row.setImageResource(R.id.v_ico, R.drawable.check1);
        } else if (item.name.contains("文件")) {
            row.setImageResource(R.id.v_ico, R.drawable.check2);
        } else if (item.name.contains("目录")) {
            row.setImageResource(R.id.v_ico, R.drawable.check2);
        } else if (item.name.contains("应用")) {
            row.setImageResource(R.id.v_ico, R.drawable.check2);
        } else if (item.name.contains("删除")) {
            // Reached only by labels that contain 删除 but none of 不选, 文件, 目录 or 应用. For example, 删除
            // alone gets delete1.
            row.setImageResource(R.id.v_ico, R.drawable.delete1);
        } else if (item.name.contains("复制")) {
            row.setImageResource(R.id.v_ico, R.drawable.copy1);
        } else if (item.name.contains("剪切")) {
            row.setImageResource(R.id.v_ico, R.drawable.shear3);
        } else if (item.name.contains("安装")) {
            row.setImageResource(R.id.v_ico, R.drawable.open3);
        } else if (item.name.contains("退出")) {
            row.setImageResource(R.id.v_ico, R.drawable.return2);
        } else if (item.name.contains("传送")) {
            row.setImageResource(R.id.v_ico, R.drawable.share3);
        } else if (item.name.contains("压缩")) {
            // Tested last among the keywords, so a label such as 复制压缩 gets copy1 rather than rar.
            row.setImageResource(R.id.v_ico, R.drawable.rar);


        } else {
            // This is the fallback for a label matching no keyword, for example 重命名.
            row.setImageResource(R.id.v_ico, R.drawable.folder1);
        }
    }
}
