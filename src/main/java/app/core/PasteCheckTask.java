package app.core;

import app.filebrowser.FileItem;
import app.model.PasteRequest;

/**
 * Starts the comparison of a paste with the target folder: the marks of an earlier paste are
 * cleared, then the handler looks for the names that already exist (what 200).
 */
public final class PasteCheckTask implements Runnable {
    public final PasteState state;
    public final PasteRequest request;
    public final int kind;

    public PasteCheckTask(PasteState state, PasteRequest request, int kind) {
        this.state = state;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
        for (FileItem item : request.items) {
            item.status = "";
            item.errorReason = "";
        }
        state.handler.sendEmptyMessage(200);
    }
}
