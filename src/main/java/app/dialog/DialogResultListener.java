package app.dialog;

import app.filebrowser.FileItem;

/**
 * Receives the file that FileNameDialog created or renamed.
 */
public interface DialogResultListener {
    void updateItem(FileItem item);
}
