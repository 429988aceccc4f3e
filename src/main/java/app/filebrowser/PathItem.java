package app.filebrowser;

/**
 * A row of the batch app dialog: the app and its current status text.
 */
public class PathItem {
    public final AppInfo app;
    public String name;

    public PathItem(AppInfo app, String name) {
        this.app = app;
        this.name = name;
    }
}
