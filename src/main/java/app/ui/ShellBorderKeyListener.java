/*
 * Keeps focus inside the shell screen's list at its edges. Left and right shake the view instead
 * of moving, and up sends focus to the command input. Every other direction, down included,
 * returns false and is left to the list.
 */
package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.weltatro.appmanage.ui.ShellActivity;

import app.core.ActionHelper;

public final class ShellBorderKeyListener implements TvRecyclerView.OnInBorderKeyEventListener {
    public final ShellActivity activity;

    public ShellBorderKeyListener(ShellActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInBorderKeyEvent(int direction, View view) {
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            ActionHelper.shakeHorizontal(444, view);
            return true;
        } else if (direction == View.FOCUS_UP) {
            activity.commandInput.requestFocus();
            return true;
        }
        return false;
    }
}
