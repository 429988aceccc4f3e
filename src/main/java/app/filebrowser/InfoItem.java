package app.filebrowser;

/**
 * A label/value row of an info list; enabled marks a listed service or device admin that is on.
 */
public class InfoItem {
    public String name;
    public String value;
    public boolean enabled;

    public InfoItem(String name, String value, boolean enabled) {
        this.name = name;
        this.value = value;
        this.enabled = enabled;
    }
}
