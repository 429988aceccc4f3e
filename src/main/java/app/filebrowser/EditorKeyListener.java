/*
 * Lets the enter key of a field submit a LoadingDialog by clicking its confirm button.
 */
package app.filebrowser;

import android.view.KeyEvent;
import android.view.View;

import aycj.xyz.R;

import app.dialog.LoadingDialog;

/**
 * Kind 2: the enter key of the keyword field presses the dialog's confirm button.
 */
public final class EditorKeyListener implements View.OnKeyListener {
    public final LoadingDialog dialog;
    public final int kind;

    public EditorKeyListener(LoadingDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-up event triggers the click, so one press clicks once; the key-down event
        // returns false and passes on to the field.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.findViewById(R.id.v_btn_confirm).performClick();
            return true;
        }
        return false;
    }
}
