/*
 * Offers reboot, power off and cancel. The first two send reboot or reboot -p to
 * ShellRunner.runAsync with no callback, and all three buttons dismiss the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import aycj.xyz.R;

import app.exec.ShellRunner;

/**
 * Reboot or power off the device through the runner (root or adb).
 */
public final class PowerDialog extends BaseDialog implements View.OnClickListener {

    public PowerDialog(Activity activity, Context context) {
        super(activity, context);
        setContentView(R.layout.dialog_power);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.v_btn_reboot).setOnClickListener(this);
        findViewById(R.id.v_btn_shutdown).setOnClickListener(this);
        findViewById(R.id.v_btn_cancel).setOnClickListener(this);
        // Focus starts on reboot, so the first confirm key press acts on it.
        findViewById(R.id.v_btn_reboot).requestFocus();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.v_btn_reboot) {
            ShellRunner.instance.runAsync("reboot", null);
        } else if (view.getId() == R.id.v_btn_shutdown) {
            ShellRunner.instance.runAsync("reboot -p", null);
        }
        // Dismissal does not wait for the command; with a null callback, no result comes back to
        // this dialog.
        dismiss();
    }
}
