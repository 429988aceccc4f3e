package app.event;

import app.filebrowser.FileItem;

/**
 * A file was removed and/or added ("" and null mean none), or the list must go to targetPath.
 */
public final class FileChangeEvent {
    public final String removedPath;
    public final FileItem addedItem;
    public final String targetPath;

    public FileChangeEvent(String targetPath) {
        this.removedPath = "";
        this.addedItem = null;
        this.targetPath = targetPath;
    }

    public FileChangeEvent(String removedPath, FileItem addedItem) {
        this.removedPath = removedPath;
        this.addedItem = addedItem;
        this.targetPath = "";
    }
}
