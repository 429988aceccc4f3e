package app.filebrowser;

/**
 * A row of the batch app dialog: the app and its current status text.
 */
public class AppTaskItem {
    public final AppInfo app;
    public String status;

    public AppTaskItem(AppInfo app, String status) {
        this.app = app;
        this.status = status;
    }
}
