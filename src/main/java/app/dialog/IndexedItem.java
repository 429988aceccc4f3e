/*
 * Mutable holder pairing a FileItem with an int index.
 */
package app.dialog;

import app.filebrowser.FileItem;

public final class IndexedItem
{
    public int index;
    public FileItem item;
}
