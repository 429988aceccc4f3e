package app.dialog;

import app.filebrowser.FileItem;

/**
 * Receives the file that RenameDialog2 created or renamed.
 */
public interface DialogResultListener {
    void updateItem(FileItem item);
}
