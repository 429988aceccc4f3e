package app.ui;

import android.os.Handler;
import android.os.Looper;

import com.hjq.toast.Toaster;

import app.core.ActionHelper;
import app.core.RuntimeState;
import app.dialog.ActionListener;
import app.exec.ShellRunner;

/**
 * Kind 3: on 确定, deletes the empty folders of internal storage and reloads the folder.
 */
public final class EmptyDirCleanCallback implements ActionListener {
    public final FileManagerFragment owner;
    public final int kind;

    public EmptyDirCleanCallback(FileManagerFragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onNegative() {
        final String root = ActionHelper.deviceEnv.getStoragePath();
        RuntimeState.instance.executor.execute(() -> {
            ShellRunner.run("find '" + root + "' -mindepth 1 -type d -empty -delete");
            new Handler(Looper.getMainLooper()).post(() -> {
                Toaster.showLong("(内部存储)空文件夹清理完毕！");
                FileManagerFragment.refreshAfterChange(owner);
            });
        });
    }

    @Override
    public void onPositive() {
    }
}
