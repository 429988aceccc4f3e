package app.filebrowser;

/**
 * One permission (or app op) of an app and whether it is allowed.
 */
public final class PermissionItem {
    public final String name;
    public boolean allowed;
    public String statusText;

    public PermissionItem(String name, boolean allowed, String statusText) {
        this.name = name;
        this.allowed = allowed;
        this.statusText = statusText;
    }
}
