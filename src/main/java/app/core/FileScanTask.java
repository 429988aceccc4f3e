/*
 * Indexes a folder tree depth first on a worker thread. A counter shared by all running scans
 * keeps RuntimeState.isScanning true while any scan runs.
 */
package app.core;

import com.weltatro.appmanage.db.MyDb;

import app.filelist.FileRecord;
import app.filelist.RemoteShell;

import java.io.File;
import java.nio.file.Files;

/**
 * Walks a folder and writes one fileList row for every file and folder below it. Symbolic links
 * get a row with their target in link and are not followed.
 */
public final class FileScanTask implements Runnable {
    /**
     * Number of scans in progress; it is changed only under the class lock in setScanning.
     */
    private static int running;

    public final File root;

    public FileScanTask(File root) {
        this.root = root;
    }

    public static FileRecord toRecord(File file) {
        String link = null;
        if (Files.isSymbolicLink(file.toPath())) {
            try {
                link = Files.readSymbolicLink(file.toPath()).toString();
            } catch (Exception ignored) {
            }
        }
        // A link is never treated as a folder, so scan() does not descend through it; folders are
        // recorded with size 0.
        boolean isDir = link == null && file.isDirectory();
        return new FileRecord(file.getPath(), file.getName(), file.getParent(), isDir ? 0L : file.length(), link, file.lastModified(), isDir);
    }

    @Override
    public void run() {
        setScanning(1);
        try {
            scan(MyDb.instance.fileDao(), root);
        } finally {
            setScanning(-1);
        }
    }

    private static synchronized void setScanning(int change) {
        running += change;
        RuntimeState.instance.isScanning = running > 0;
    }

    private static void scan(RemoteShell dao, File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a folder that cannot be read, and that folder is skipped
        // silently.
        if (files == null) {
            return;
        }
        for (File file : files) {
            FileRecord record = toRecord(file);
            dao.insertEntry(record);
            if (record.isDir) {
                scan(dao, file);
            }
        }
    }
}
