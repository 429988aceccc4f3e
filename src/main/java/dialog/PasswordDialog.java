package dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import aycj.xyz.R;

import app.dialog.PopupDialog;
import app.filebrowser.DialogClickListener;

/**
 * Asks for the password of an archive; the confirm button hands it to the callback's extraction.
 */
public final class PasswordDialog extends PopupDialog {
    public final Object callback;

    public PasswordDialog(Activity activity, Context context, Object callback) {
        super(activity, context, R.layout.dialog_password);
        this.callback = callback;
        EditText edit = findViewById(R.id.v_edit);
        findViewById(R.id.v_btn_confirm).setOnClickListener(new DialogClickListener(this, 6, edit));
        findViewById(R.id.v_btn_cancel).setOnClickListener(v -> dismiss());
    }
}
