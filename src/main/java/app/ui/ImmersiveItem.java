package app.ui;

/**
 * An app row of the immersive screen. name and packageName are fixed at construction. mode starts
 * at 0 and selected starts at false.
 */
public final class ImmersiveItem {
    public int mode = 0;
    public final String name;
    public final String packageName;
    public boolean selected;

    public ImmersiveItem(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
        this.selected = false;
    }
}
