package app.filebrowser;

/**
 * A row of the clean list: type 1 is a group, type 2 a single file of a group.
 */
public final class CleanItem {
    public int type;
    public String title;
    public String summary = "";
    public String path = "";
    public boolean checked;
    public String status = "";

    public CleanItem(int type, String title, boolean checked) {
        this.type = type;
        this.title = title;
        this.checked = checked;
    }
}
