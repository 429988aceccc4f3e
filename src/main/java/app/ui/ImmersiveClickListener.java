/*
 * Handles clicks in ImmersiveActivity: kind 0 closes the activity, and any other kind hides the
 * overlay and hands focus back to the app list.
 */
package app.ui;

import android.view.View;

import com.weltatro.appmanage.ui.ImmersiveActivity;

public final class ImmersiveClickListener implements View.OnClickListener {
    public final int kind;
    public final ImmersiveActivity activity;

    public ImmersiveClickListener(ImmersiveActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ImmersiveActivity act = activity;
        switch (kind) {
            case 0: {
                act.finish();
                return;
            }
            // Focus moves to the list before the overlay is hidden.
            default: {
                act.appList.requestFocus();
                act.overlayLayout.setVisibility(View.GONE);
                return;
            }
        }
    }
}
