package app.ui;

import app.model.PasteRequest;

/**
 * The page and the paste it runs: a PasteRunner runs for it, and proceed() goes on with the paste
 * once the user has chosen to overwrite or skip the existing names.
 */
public final class PasteJob {
    public final FileManagerFragment fragment;
    public final PasteRequest request;

    public PasteJob(FileManagerFragment fragment, PasteRequest request) {
        this.fragment = fragment;
        this.request = request;
    }

    public void proceed() {
        fragment.startPaste(request);
    }
}
