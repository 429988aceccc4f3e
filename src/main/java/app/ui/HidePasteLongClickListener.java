package app.ui;

import android.view.View;

/**
 * Hides the paste button and its label and consumes the long click.
 */
public final class HidePasteLongClickListener implements View.OnLongClickListener {
    public final FileManagerFragment page;

    public HidePasteLongClickListener(FileManagerFragment fileManagerFragment) {
        this.page = fileManagerFragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        FileManagerFragment fileManagerFragment = this.page;
        // Focus moves first, so it is not left on a view that is about to become GONE.
        fileManagerFragment.pathListView.requestFocus();
        fileManagerFragment.pasteButton.setVisibility(8);
        fileManagerFragment.pasteText.setVisibility(8);
        return true;
    }
}
