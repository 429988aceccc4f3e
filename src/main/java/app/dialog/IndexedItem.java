package app.dialog;

public final class IndexedItem
{
    public int index;
    public app.filebrowser.FileItem item;
}
