package app.ui;

import com.hjq.toast.Toaster;

import dialog.PasswordDialog;

import app.base.BaseObserver;
import app.filebrowser.FileItem;

/**
 * Kinds 0 and 1: result and progress of an archive extraction started by the file manager. Kind 2:
 * the folder sizes of the statistics, written into their rows. Kind 8: the batch dialog's listener.
 */
public final class FileTaskCallback extends BaseObserver {
    public final FileManagerFragment owner;
    public final int kind;

    public FileTaskCallback(FileManagerFragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public FileTaskCallback(int kind) {
        this(null, kind);
    }

    public void onResult(String error, String outDir) {
        owner.loadingDialog.closeDialog();
        if (error.isEmpty()) {
            Toaster.show("解压完成：" + outDir);
            FileManagerFragment.refreshAfterChange(owner);
        } else if (error.equals("需要密码") || error.equals("密码错误")) {
            if (error.equals("密码错误")) {
                Toaster.show(error);
            }
            new PasswordDialog(owner.activity, owner.context, this).show();
        } else {
            Toaster.show(error);
        }
    }

    @Override
    public void onNext(Object value) {
        FileItem item = (FileItem) value;
        item.size = item.indexedSize;
        owner.fileAdapter.setItem(item.index, item);
    }

    @Override
    public void onComplete() {
        owner.loadingDialog.closeDialog();
    }

    @Override
    public void onError(Throwable e) {
        owner.loadingDialog.closeDialog();
    }

    public void onProgress(int current, int total) {
        owner.loadingDialog.setContentText(current + "/" + total);
    }
}
