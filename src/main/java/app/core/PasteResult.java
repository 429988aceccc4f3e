package app.core;

import java.util.ArrayList;

import app.filebrowser.FileItem;

/**
 * The end of a paste: the files that failed, and their report ("" when every file went through).
 */
public final class PasteResult {
    public final ArrayList<FileItem> failures = new ArrayList<>();
    public String text = "";
}
