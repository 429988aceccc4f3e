package app.dialog;

import android.view.View;

import app.core.RuntimeState;

/**
 * Buttons of the 扫描 prompt: kind 0 rebuilds the file index (IndexRebuildTask), kind 1 cancels.
 */
public final class ScanClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;
    public final int kind;

    public ScanClickListener(ConfirmDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (kind == 0) {
            RuntimeState.instance.executor.submit(new IndexRebuildTask());
        }
    }
}
