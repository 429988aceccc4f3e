package app.ui;

import android.view.View;

import java.util.ArrayList;

import aycj.xyz.R;

import app.filebrowser.FileItem;
import app.base.BaseObserver;

/**
 * Shows a listed folder: its folders first, then its files.
 */
public final class DirectoryLoadCallback extends BaseObserver {
    public final FileManagerFragment fragment;
    public final FileItem dir;
    public final ArrayList dirs;
    public final ArrayList files;

    public DirectoryLoadCallback(FileManagerFragment fragment, FileItem dir, ArrayList dirs, ArrayList files) {
        this.fragment = fragment;
        this.dir = dir;
        this.dirs = dirs;
        this.files = files;
    }

    @Override
    public void onComplete() {
        fragment.readProgress.setVisibility(View.GONE);
        ArrayList items = new ArrayList(dirs);
        items.addAll(files);
        fragment.fileAdapter.setItems(items);
        if (items.isEmpty()) {
            fragment.setHintView(R.drawable.tp_nofile, "无文件", true);
        }
        fragment.updateStorageInfo(dir);
    }

    @Override
    public void onError(Throwable e) {
        fragment.readProgress.setVisibility(View.GONE);
        fragment.setHintView(R.drawable.tp_nofile, "无法读取：" + e.getMessage(), true);
    }
}
