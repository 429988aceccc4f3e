/*
 * Routes D-pad key events for several screens through one listener. The mode given at construction
 * picks the behaviour, and the stored target is cast to the type that mode expects. Mode 0 serves
 * the admin settings dialog, mode 1 a TvRecyclerView, mode 2 the clean screen, and any other mode
 * the shell screen. A wrong pairing of mode and target throws a ClassCastException when the first
 * key arrives.
 */
package app.dialog;

import android.view.KeyEvent;
import android.view.View;

import aycj.xyz.R;

import app.core.ActionHelper;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.weltatro.appmanage.ui.CleanActivity;
import com.weltatro.appmanage.ui.ShellActivity;

//导航键侦听器，向下，向上
public final class KeyNavigationListener implements View.OnKeyListener {
    public final KeyEvent.Callback target;
    public final int mode;

    public KeyNavigationListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (this.mode) {
            // On key down, DPAD_DOWN is swallowed without moving and DPAD_UP jumps to v_list_check.
            // Key up events are not consumed.
            case 0: {
                AdminSettingsDialog dialog = (AdminSettingsDialog) this.target;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                            return false;
                        }

                        dialog.findViewById(R.id.v_list_check).requestFocus();
                    }
                    handled = true;
                }
                return handled;

            }
            // DPAD_DOWN and DPAD_UP are both consumed on key down and key up, but only a DPAD_DOWN
            // press moves focus into the list. UP is swallowed with no action, and every other key
            // passes through.
            case 1:
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ((TvRecyclerView) this.target).requestFocus();
                    }
                } else if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                    return false;
                }
                return true;
            // All four arrows are consumed regardless of action, so each fires on both key down
            // and key up. UP moves focus to the file list only when the adapter has items.
            // Otherwise UP, like the other three directions, shakes the view with the argument
            // shown.
            case 2: {
                CleanActivity activity = (CleanActivity) this.target;
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (activity.cleanAdapter.getItemCount() > 0) {
                        activity.fileList.requestFocus();
                    } else {
                        ActionHelper.shakeVertical(301, view);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    ActionHelper.shakeVertical(302, view);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    ActionHelper.shakeHorizontal(301, view);
                } else {
                    if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return false;
                    }
                    ActionHelper.shakeHorizontal(302, view);
                }

                return true;
            }
            // Only a DPAD_DOWN press moves focus to the output view and is consumed. Everything
            // else, including that key's key up, falls through to the view's default handling.
            default: {
                ShellActivity activity = (ShellActivity) this.target;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    activity.outputView.requestFocus();
                    handled = true;
                }
                return handled;
            }
        }
    }
}
