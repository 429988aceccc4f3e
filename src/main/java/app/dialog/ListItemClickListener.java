/*
 * Click handler for SearchDialog's two lists. Mode 0 serves the type grid and starts a search; any
 * other mode serves the partition row and toggles a partition's selection. It reads the dialog's
 * views and adapters directly, so it must only fire after SearchDialog.onCreate has filled them.
 */
package app.dialog;

import android.view.View;

import java.util.ArrayList;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.core.ActionHelper;
import app.core.Toasts;
import app.filebrowser.FileItem;
import app.filebrowser.PartitionAdapter;
import app.ui.FileListListener;
import app.ui.FileManagerFragment;
import app.ui.KeywordSearchOptions;
import app.util.ListUtils;

public final class ListItemClickListener implements ItemClickListener {

    public final int mode;
    public final SearchDialog owner;

    public ListItemClickListener(SearchDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(ItemAdapter itemAdapter, View view, int position) {
        switch (mode) {
            case 0:
                PartitionAdapter partitionAdapter = owner.folderAdapter;
                ActionHelper.clickEffect(view);
                ActionHelper.clickEffect(view);

                // 分区
                ArrayList partitions = new ArrayList();
                for (int i = 0, size = partitionAdapter.getItemCount(); i < size; i++) {
                    FileItem partition = (FileItem) ListUtils.getItem(i, partitionAdapter.items);
                    if (partition.selected) {
                        partitions.add(partition);
                    }
                }
                // With nothing selected, the search is refused and the dialog stays open. For
                // example, deselecting internal storage when no USB paths exist leaves the list
                // empty.
                if (partitions.size() == 0) {
                    Toasts.showMessage("请选择要搜索的分区");
                    return;
                }
                // The dialog is dismissed before its radio and checkboxes are read, and those
                // views still hold their checked state afterwards.
                owner.dismiss();

                // The clicked position indexes the type adapter, so the order in which
                // SearchDialog adds labels decides which type is searched.
                final String type = (String) ListUtils.getItem(position, owner.typeAdapter.items);
                final boolean byName = owner.nameRadio.isChecked();
                final boolean includeHidden = owner.hideFileCheck.isChecked();
                final boolean includeAndroidData = owner.androidDataCheck.isChecked();

                FileListListener listener = owner.callback;
                FileManagerFragment fragment = listener.fragment;
                // Only the keyword label goes through LoadingDialog with KeywordSearchOptions.
                // Every other type searches directly.
                if (type.endsWith("关键字")) {
                    LoadingDialog dialog = new LoadingDialog(fragment.activity, fragment.context,
                            new KeywordSearchOptions(fragment, partitions, byName, includeHidden, includeAndroidData));
                    dialog.show();
                } else {
                    fragment.search(false, partitions, type, byName, includeHidden, includeAndroidData);
                }
                return;
            default:
                ActionHelper.clickEffect(view);
                FileItem partition = (FileItem) ListUtils.getItem(position, owner.folderAdapter.items);
                // XOR with true flips the flag, and setItem hands the changed item back to the
                // adapter at the same position.
                partition.selected ^= true;
                owner.folderAdapter.setItem(position, partition);
                return;
        }
    }

}
