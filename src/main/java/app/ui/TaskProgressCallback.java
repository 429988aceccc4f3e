package app.ui;

import com.hjq.toast.Toaster;

import java.io.File;

import app.base.BaseObserver;

/**
 * Kind 1: progress (percent) and result of a compression started by the file manager; fragment is
 * the FileManagerFragment and apkPath the archive made.
 */
public final class TaskProgressCallback extends BaseObserver {
    public final Object fragment;
    public final Object apkPath;
    public final int kind;

    public TaskProgressCallback(Object fragment, Object apkPath, int kind) {
        this.fragment = fragment;
        this.apkPath = apkPath;
        this.kind = kind;
    }

    @Override
    public void onNext(Object value) {
        ((FileManagerFragment) fragment).loadingDialog.setContentText(value + "%");
    }

    @Override
    public void onComplete() {
        FileManagerFragment owner = (FileManagerFragment) fragment;
        owner.loadingDialog.closeDialog();
        Toaster.show("压缩完成：" + ((File) apkPath).getName());
        FileManagerFragment.refreshAfterChange(owner);
    }

    @Override
    public void onError(Throwable e) {
        ((FileManagerFragment) fragment).loadingDialog.closeDialog();
        Toaster.show("压缩失败：" + e.getMessage());
    }
}
