/*
 * On a long press, clears both the password stored in StartPasswordDialog and the TextView that
 * shows it, so entry restarts from empty.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * A long press of OK clears what was entered so far.
 */
public final class PasswordLongClickListener implements View.OnLongClickListener {
    public final StartPasswordDialog dialog;
    public final TextView pwdView;

    public PasswordLongClickListener(StartPasswordDialog dialog, TextView pwdView) {
        this.dialog = dialog;
        this.pwdView = pwdView;
    }

    @Override
    public boolean onLongClick(View view) {
        this.dialog.password = "";
        this.pwdView.setText("");
        // Returning true consumes the long press, so it is not also handled as an ordinary click.
        return true;
    }
}
