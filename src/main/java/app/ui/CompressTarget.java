package app.ui;

/**
 * Pairs the file manager page with the batch flag of a compression: true compresses the checked
 * items, false the selected one. Both fields are fixed at construction.
 */
public final class CompressTarget {
    public final FileManagerFragment fragment;
    public final boolean batch;

    public CompressTarget(FileManagerFragment fragment, boolean batch) {
        this.fragment = fragment;
        this.batch = batch;
    }
}
