package app.filebrowser;

/**
 * An app of the remote catalogue.
 */
public final class AppEntry {
    public String name = "";
    public String version = "";
    public String description = "";
    public String iconUrl = "";
    public String downloadUrl = "";
    public String text = "";
}
