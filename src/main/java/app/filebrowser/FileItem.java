/*
 * One row model serves several lists, and each constructor fills only what its list uses. The
 * forms are plain name and path, breadcrumb entries with index and selection, error rows, and real
 * files read from disk with size and formatted date.
 */
package app.filebrowser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A file or folder row; also used for menu labels and breadcrumb entries.
 */
public class FileItem {
    public String name = "";
    public String path = "";
    public boolean isDirectory;
    public boolean selected;
    public String status = "";
    public String date = "";
    /**
     * -1 means a folder or an unknown size; only the File-based constructors set a real length.
     */
    public long size = -1;
    public int index;
    public long indexedSize;
    public Object document;
    public String errorReason = "";

    public FileItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public FileItem(String name, String path, boolean isDirectory) {
        this.name = name;
        this.path = path;
        this.isDirectory = isDirectory;
    }

    /**
     * Breadcrumb form: always marked as a directory, and stores its index and selection state.
     */
    public FileItem(String name, int index, String path, boolean selected) {
        this.name = name;
        this.index = index;
        this.path = path;
        this.isDirectory = true;
        this.selected = selected;
    }

    public FileItem(String name, String path, String errorReason) {
        this.name = name;
        this.path = path;
        this.errorReason = errorReason;
    }

    /**
     * Reads the file system: type, length and modification time.
     */
    public FileItem(String path) {
        this(new File(path));
    }

    public FileItem(File file) {
        this.name = file.getName();
        this.path = file.getPath();
        this.isDirectory = file.isDirectory();
        // Folders keep -1, so they stay distinct from an empty file of size 0.
        this.size = isDirectory ? -1 : file.length();
        // Minute precision in the default locale; a missing file reports lastModified 0, so the
        // epoch time is shown.
        this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(file.lastModified()));
    }

    /**
     * The root of a storage tree reached through the document provider.
     */
    public FileItem(Object document, String path) {
        // isDirectory is forced to true whatever File reports. The size was computed while the
        // flag was still File's answer, so a path File cannot see keeps size 0.
        this(new File(path));
        this.isDirectory = true;
        this.document = document;
    }
}
