/*
 * Confirmation popup with two setups, chosen by constructor. Mode 0 uses the scan layout and wires
 * its yes/no buttons in onCreate. Mode 1 fills the ts layout with the caller's texts and wires its
 * buttons at once. callback holds either the FileActionHandler or the ActionListener passed in, as
 * an untyped Object.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import aycj.xyz.R;

import app.handler.MessageHandler;
import app.ui.FileActionHandler;

public final class ConfirmDialog extends PopupDialog {
    public final int mode;
    public final Object callback;

    public ConfirmDialog(Activity activity, Context context, FileActionHandler handler) {
        super(activity, context, R.layout.dialog_scan);
        mode = 0;
        callback = handler;
    }

    public ConfirmDialog(Activity activity, Context context,
                         String textOne, String textTwo, String yesText, String noText, ActionListener listener) {
        super(activity, context, R.layout.dialog_ts);
        mode = 1;
        new MessageHandler(this, Looper.getMainLooper(), 8);
        callback = listener;
        ((TextView) findViewById(R.id.v_text_one)).setText(textOne);

        // The second line is shown only for non-null, non-empty text; otherwise it keeps the
        // visibility set in the layout.
        if (textTwo != null && !textTwo.isEmpty()) {
            TextView secondLine = findViewById(R.id.v_text_two);
            secondLine.setText(textTwo);
            secondLine.setVisibility(View.VISIBLE);
        }

        // yesText and noText must not be null. An empty string hides that button instead of
        // labelling it.
        if (!yesText.isEmpty()) {
            ((TextView) findViewById(R.id.v_btn_yes_text)).setText(yesText);
        } else {
            findViewById(R.id.v_btn_yes).setVisibility(View.GONE);
        }

        if (!noText.isEmpty()) {
            ((TextView) findViewById(R.id.v_btn_no_text)).setText(noText);
        } else {
            findViewById(R.id.v_btn_no).setVisibility(View.GONE);
        }

        // Listeners are attached even to a hidden button, with index 0 for yes and 1 for no.
        findViewById(R.id.v_btn_yes).setOnClickListener(new DialogButtonListener(this, 0));
        findViewById(R.id.v_btn_no).setOnClickListener(new DialogButtonListener(this, 1));
    }

    @Override
    public void onCreate(Bundle bundle) {
        switch (mode) {
            case 0:
                super.onCreate(bundle);
                // Focus starts on yes. ScanClickListener uses the same index scheme, 0 for yes and
                // 1 for no.
                TextView yesButton = findViewById(R.id.v_btn_yes);
                yesButton.requestFocus();
                yesButton.setOnClickListener(new ScanClickListener(this, 0));
                findViewById(R.id.v_btn_no).setOnClickListener(new ScanClickListener(this, 1));
                return;
            default:
                super.onCreate(bundle);
                return;
        }
    }
}
