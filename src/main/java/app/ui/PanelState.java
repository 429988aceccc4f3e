package app.ui;

/**
 * Pairs the file manager page with a visibility flag. Both fields are fixed at construction.
 */
public final class PanelState {
    public final FileManagerFragment page;
    public final boolean visible;

    public PanelState(FileManagerFragment fileManagerFragment, boolean z) {
        this.page = fileManagerFragment;
        this.visible = z;
    }
}
