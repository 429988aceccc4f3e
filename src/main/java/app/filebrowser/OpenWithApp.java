/*
 * Holds one activity that can open a file: an icon and label for display, plus packageName and
 * activityName to identify that activity. All fields are fixed at construction.
 */
package app.filebrowser;

import android.graphics.drawable.Drawable;

/**
 * An activity that can open a file.
 */
public final class OpenWithApp {
    public final Drawable icon;
    public final String label;
    public final String packageName;
    public final String activityName;

    public OpenWithApp(Drawable icon, String label, String packageName, String activityName) {
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
        this.activityName = activityName;
    }
}
