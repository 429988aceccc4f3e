/*
 * Shows a text prompt whose title, starting text, hint and button labels all come from the caller.
 * The first button passes this dialog and the field to DialogClickListener kind 1. The second
 * button dismisses and reports the trimmed text to listener with positive set to false.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import aycj.xyz.R;

import app.filebrowser.DialogClickListener;

/**
 * A text prompt: the first button checks the text and hands it on, the second one hands it on as
 * declined.
 */
public final class LabelDialog extends PopupDialog implements View.OnClickListener {
    public final ItemActionListener listener;
    public final EditText editText;

    public LabelDialog(Activity activity, Context context, String title, String text, String hint, String positiveText, String negativeText, ItemActionListener listener) {
        super(activity, context, R.layout.dialog_rename);
        this.listener = listener;
        ((TextView) findViewById(R.id.v_title)).setText(title);
        editText = findViewById(R.id.v_edit);
        editText.setText(text);
        editText.setHint(hint);
        TextView confirm = findViewById(R.id.v_btn_confirm);
        confirm.setText(positiveText);
        confirm.setOnClickListener(new DialogClickListener(this, 1, editText));
        TextView cancel = findViewById(R.id.v_btn_cancel);
        cancel.setText(negativeText);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        // The field is still read after dismiss; trimming means leading or trailing spaces never
        // reach the listener on the decline path.
        listener.onConfirm(editText.getText().toString().trim(), false);
    }
}
