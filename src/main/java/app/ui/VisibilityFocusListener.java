/*
 * Shows a TextView only while the view this listener is attached to holds focus, and hides it
 * otherwise. The constructor's kind selects a branch of the switch, but every branch, including
 * the default, runs the same show-or-hide code, so all kinds behave alike.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

public final class VisibilityFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final TextView target;

    /**
     * target is the label that gets toggled; the focus being watched belongs to whichever view
     * this listener is set on.
     */
    public VisibilityFocusListener(TextView target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0: {
                if (hasFocus) {
                    target.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // GONE rather than INVISIBLE, so the hidden label also gives up its layout
                    // space.
                    target.setVisibility(View.GONE);
                    return;
                }
            }
            case 1: {
                if (hasFocus) {
                    target.setVisibility(View.VISIBLE);
                    return;
                } else {
                    target.setVisibility(View.GONE);
                    return;
                }
            }
            case 2: {
                if (hasFocus) {
                    target.setVisibility(View.VISIBLE);
                    return;
                } else {
                    target.setVisibility(View.GONE);
                    return;
                }
            }
            case 3: {
                if (hasFocus) {
                    target.setVisibility(View.VISIBLE);
                    return;
                } else {
                    target.setVisibility(View.GONE);
                    return;
                }
            }
            case 4: {
                if (hasFocus) {
                    target.setVisibility(View.VISIBLE);
                    return;
                } else {
                    target.setVisibility(View.GONE);
                    return;
                }
            }
            default: {
                if (hasFocus) {
                    target.setVisibility(View.VISIBLE);
                    return;
                } else {
                    target.setVisibility(View.GONE);
                    return;
                }
            }
        }
    }
}
