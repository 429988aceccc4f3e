/*
 * Routes a button of OverwriteConfirmDialog to one of that class's three static actions, picked by
 * the mode given at construction.
 */
package app.dialog;

import android.view.View;

public final class OverwriteClickListener implements View.OnClickListener {
    public final int mode;
    public final OverwriteConfirmDialog dialog;

    /**
     * Mode 0 cancels the task and mode 1 skips duplicates. Every other value overwrites.
     */
    public OverwriteClickListener(OverwriteConfirmDialog overwriteConfirmDialog, int i) {
        mode = i;
        dialog = overwriteConfirmDialog;
    }

    @Override
    public final void onClick(View v) {
        // Only 0 and 1 have their own cases; any other mode, for example 2 or -1, falls to default
        // and overwrites.
        switch (mode) {
            case 0:
                OverwriteConfirmDialog.showPasteButtons(dialog);
                return;
            case 1:
                OverwriteConfirmDialog.skipDuplicates(dialog);
                return;
            default:
                OverwriteConfirmDialog.overwriteDuplicates(dialog);
                return;
        }
    }
}
