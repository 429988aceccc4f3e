package app.ui;

import android.view.View;

/**
 * Hides the paste button and its label and consumes the long click.
 */
public final class HidePasteLongClickListener implements View.OnLongClickListener {
    public final FileManagerFragment fragment;

    public HidePasteLongClickListener(FileManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Focus moves first, so it is not left on a view that is about to become GONE.
        fragment.pathListView.requestFocus();
        fragment.pasteButton.setVisibility(View.GONE);
        fragment.pasteText.setVisibility(View.GONE);
        return true;
    }
}
