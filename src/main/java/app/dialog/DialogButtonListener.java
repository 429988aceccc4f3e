/*
 * Forwards a click on a ConfirmDialog button to the dialog's callback: mode 0 calls onNegative and
 * any other mode calls onPositive. The dialog is closed after the callback returns, so the
 * callback still runs while the dialog is open.
 */
package app.dialog;

import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final int mode;
    public final ConfirmDialog owner;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((ActionListener) this.owner.callback).onNegative();
                this.owner.dismiss();
                return;
            default:
                ((ActionListener) this.owner.callback).onPositive();
                this.owner.dismiss();
                return;
        }
    }

    public DialogButtonListener(ConfirmDialog confirmDialog, int mode) {
        this.mode = mode;
        this.owner = confirmDialog;
    }
}
