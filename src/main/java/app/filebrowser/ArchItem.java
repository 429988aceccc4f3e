package app.filebrowser;

/**
 * A label/value row of an info list.
 */
public class ArchItem {
    public String name;
    public String value;
    public boolean flag;

    public ArchItem(String name, String value, boolean flag) {
        this.name = name;
        this.value = value;
        this.flag = flag;
    }
}
