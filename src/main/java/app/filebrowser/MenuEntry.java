package app.filebrowser;

/**
 * A tab of the home menu strip.
 */
public class MenuEntry {
    public String title;
    public boolean selected;

    public MenuEntry(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }
}
