package app.model;

import java.util.ArrayList;

import app.filebrowser.FileItem;

/**
 * A paste: the items copied or cut from parentPath, and the folder they go to.
 */
public final class PasteRequest {
    public final int kind;
    public boolean cut;
    public String parentPath;
    public ArrayList<FileItem> items = new ArrayList<>();
    public String targetPath;
    public boolean skipAll;

    public PasteRequest(int kind) {
        this.kind = kind;
    }
}
