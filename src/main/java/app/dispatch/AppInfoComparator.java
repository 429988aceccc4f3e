package app.dispatch;

import java.util.Comparator;

import app.filebrowser.AppInfo;

/**
 * Comparators of AppInfo chosen by kind: 1 sorts by cache size, largest first.
 */
public final class AppInfoComparator implements Comparator<AppInfo> {
    public final int kind;
    private final Object[] args;

    public AppInfoComparator(int kind, Object... args) {
        this.kind = kind;
        this.args = args;
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        switch (kind) {
            default:
                return Long.compare(b.cacheSize, a.cacheSize);
        }
    }
}
