/*
 * Turns remote-control D-pad presses into password input: each released arrow key appends one
 * direction character to the holder dialog's password string, then asks
 * StartPasswordDialog.updateMask to refresh the given TextView.
 */
package app.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public final class DirectionKeyListener implements View.OnKeyListener
{
    public final StartPasswordDialog holder;
    public final TextView view;
    public DirectionKeyListener(final StartPasswordDialog holder, final TextView view)
    {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event)
    {
        // Only key-up events count, so one press adds exactly one character; the matching key-down
        // is left unconsumed.
        if(event.getAction() == KeyEvent.ACTION_UP)
        {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
            {
                holder.password += "上";
                // The mask is redrawn right after every append so the view follows each change to
                // the password.
                StartPasswordDialog.updateMask(holder, view);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
            {
                holder.password += "下";
                StartPasswordDialog.updateMask(holder, view);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
            {
                holder.password += "左";
                StartPasswordDialog.updateMask(holder, view);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
            {
                holder.password += "右";
                StartPasswordDialog.updateMask(holder, view);
                return true;
            }
        }
        // Other keys, and every key-down, return false so normal key handling continues.
        return false;
    }
}
