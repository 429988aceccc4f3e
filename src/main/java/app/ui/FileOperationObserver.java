package app.ui;

import android.view.View;

import java.util.ArrayList;

import app.core.Toasts;
import app.filebrowser.FileItem;
import app.base.BaseObserver;

/**
 * Ends a batch delete (kind 0) or a paste through the shell (kind 1): collects the failed items,
 * reports them and reloads the folder.
 */
public final class FileOperationObserver extends BaseObserver {
    public final FileManagerFragment fragment;
    public final int kind;
    public final ArrayList<FileItem> failed = new ArrayList<>();

    public FileOperationObserver(FileManagerFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onNext(Object value) {
        failed.add((FileItem) value);
    }

    @Override
    public void onComplete() {
        StringBuilder errors = new StringBuilder();
        for (FileItem item : failed) {
            errors.append(item.name).append("：").append(item.errorReason).append("\n");
        }
        if (!failed.isEmpty()) {
            Toasts.showError((kind == 0 ? "删除失败\n" : "粘贴失败\n") + errors.toString().trim(), false);
        } else if (kind == 1 && fragment.pasteText.getText().toString().startsWith("已剪切")) {
            fragment.pasteButton.setVisibility(View.GONE);
            fragment.pasteText.setVisibility(View.GONE);
            fragment.checkedItems.clear();
        }
        FileManagerFragment.refreshAfterChange(fragment);
    }

    @Override
    public void onError(Throwable e) {
        fragment.loadingDialog.closeDialog();
        Toasts.showError(String.valueOf(e.getMessage()), false);
    }
}
