package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import androidx.documentfile.provider.DocumentFile;

import app.filebrowser.FileItem;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Lists a folder off the main thread into its folders and files, each sorted by name.
 */
public final class DirectoryScanSource implements ObservableOnSubscribe<Object> {
    public final FileManagerFragment fragment;
    public final boolean scanAll;
    public final FileItem dir;
    public final ArrayList dirs;
    public final ArrayList files;

    public DirectoryScanSource(FileManagerFragment fragment, boolean scanAll, FileItem dir, ArrayList dirs, ArrayList files) {
        this.fragment = fragment;
        this.scanAll = scanAll;
        this.dir = dir;
        this.dirs = dirs;
        this.files = files;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) {
        if (dir.document instanceof DocumentFile) {
            for (DocumentFile child : ((DocumentFile) dir.document).listFiles()) {
                FileItem item = new FileItem(child.getName(), dir.path + "/" + child.getName(), child.isDirectory());
                item.document = child;
                item.size = child.isDirectory() ? -1 : child.length();
                (child.isDirectory() ? dirs : files).add(item);
            }
        } else {
            File[] children = new File(dir.path).listFiles();
            if (children != null) {
                for (File child : children) {
                    FileItem item = new FileItem(child);
                    if (child.isDirectory() && !child.canRead()) {
                        item.size = -2;
                    }
                    (child.isDirectory() ? dirs : files).add(item);
                }
            }
        }
        Comparator<FileItem> byName = new Comparator<FileItem>() {
            @Override
            public int compare(FileItem a, FileItem b) {
                return a.name.compareToIgnoreCase(b.name);
            }
        };
        Collections.sort(dirs, byName);
        Collections.sort(files, byName);
        emitter.onComplete();
    }
}
