/*
 * Bundles a FileManagerFragment, an untyped root list and three search flags into final fields,
 * set once by the constructor, so they travel together as one value.
 */
package app.ui;

import java.util.ArrayList;

/**
 * The search options kept while the keyword is typed.
 */
public final class KeywordSearchOptions {
    public final FileManagerFragment fragment;
    /**
     * A raw ArrayList, so its element type is not checked here.
     */
    public final ArrayList searchRoot;
    public final boolean byName;
    public final boolean includeHidden;
    public final boolean includeAndroidData;

    public KeywordSearchOptions(FileManagerFragment fragment, ArrayList searchRoot, boolean byName, boolean includeHidden, boolean includeAndroidData) {
        this.fragment = fragment;
        this.searchRoot = searchRoot;
        this.byName = byName;
        this.includeHidden = includeHidden;
        this.includeAndroidData = includeAndroidData;
    }
}
