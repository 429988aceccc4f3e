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

/**
 * Mode 0 handles a click in the search-type grid and starts the search. Any other mode toggles the
 * clicked partition.
 */
public final class ListItemClickListener implements ItemClickListener {

    public final int mode;
    public final SearchDialog owner;

    public ListItemClickListener(SearchDialog searchDialog, int i) {
        mode = i;
        owner = searchDialog;
    }

    @Override
    public final void onItemClick(ItemAdapter itemAdapter, View view, int position) {
        switch (mode) {
            case 0:
                PartitionAdapter partitionAdapter = owner.folderAdapter;
                ActionHelper.clickEffect(view);
                ActionHelper.clickEffect(view);

                // 分区
                ArrayList list = new ArrayList();
                // Collects every partition marked selected, in list order.
                for (int i = 0, size = partitionAdapter.getItemCount(); i < size; i++) {
                    FileItem fileItem = (FileItem) ListUtils.getItem(i, partitionAdapter.items);
                    if (fileItem.selected) {
                        list.add(fileItem);
                    }
                }
                // With no partition selected, the dialog stays open and only a toast is shown.
                if (list.size() == 0) {
                    Toasts.showMessage("请选择要搜索的分区");
                    return;
                }
                // The dialog is dismissed before its widgets are read. The view objects still hold
                // their checked state.
                owner.dismiss();

                // The type is looked up by position, so it depends on the label order in
                // SearchDialog.onCreate.
                final String type = (String) ListUtils.getItem(position, owner.typeAdapter.items);
                final boolean byName = owner.nameRadio.isChecked();
                final boolean includeHidden = owner.hideFileCheck.isChecked();
                final boolean includeAndroidData = owner.androidDataCheck.isChecked();

                FileListListener fileListener = owner.callback;
                FileManagerFragment fileManagerFragment = fileListener.fragment;
                // Only the keyword label goes through LoadingDialog with KeywordSearchOptions.
                // Every other type searches directly.
                if (type.endsWith("关键字")) {
                    LoadingDialog dialog = new LoadingDialog(fileManagerFragment.activity, fileManagerFragment.context,
                            new KeywordSearchOptions(fileManagerFragment, list, byName, includeHidden, includeAndroidData));
                    dialog.show();
                } else {
                    fileManagerFragment.search(false, list, type, byName, includeHidden, includeAndroidData);
                }
                return;
            default:
                ActionHelper.clickEffect(view);
                FileItem fileItem = (FileItem) ListUtils.getItem(position, owner.folderAdapter.items);
                // Flips the selection and writes the item back at the same position so the row
                // updates.
                fileItem.selected ^= true;
                owner.folderAdapter.setItem(position, fileItem);
                return;
        }
    }

}
