package app.ui;

/**
 * name and path are fixed at construction. count starts at 0 and selected starts at false.
 */
public final class FileEntry {
    public int count = 0;
    public final String name;
    public final String path;
    public boolean selected;

    public FileEntry(String str, String str2) {
        this.name = str;
        this.path = str2;
        this.selected = false;
    }
}
