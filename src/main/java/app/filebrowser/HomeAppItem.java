package app.filebrowser;

import android.content.pm.ResolveInfo;

/**
 * A home (launcher) activity and whether it is the current default.
 */
public final class HomeAppItem {
    public final ResolveInfo info;
    public final boolean isDefault;

    public HomeAppItem(ResolveInfo info, boolean isDefault) {
        this.info = info;
        this.isDefault = isDefault;
    }
}
