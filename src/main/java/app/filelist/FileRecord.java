/*
 * Immutable value for one entry of the file list table, with every field set once by the
 * constructor. Callers must follow the constructor's argument order, in which size and
 * lastModified are both longs and easy to swap.
 */
package app.filelist;

/**
 * One row of the fileList table: a file or folder in storage.
 */
public final class FileRecord {
    public final String path;
    public final String name;
    public final String parent;
    public final long size;
    public final String link;
    public final long lastModified;
    public final boolean isDir;

    public FileRecord(String path, String name, String parent, long size, String link, long lastModified, boolean isDir) {
        this.path = path;
        this.name = name;
        this.parent = parent;
        this.size = size;
        this.link = link;
        this.lastModified = lastModified;
        this.isDir = isDir;
    }
}
