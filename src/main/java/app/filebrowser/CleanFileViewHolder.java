/*
 * Row holder for single files of the clean list, which CleanAdapter creates for view types other
 * than 1.
 */
package app.filebrowser;

import android.view.ViewGroup;

import aycj.xyz.R;

import viewholder.BaseViewHolder;

public final class CleanFileViewHolder extends BaseViewHolder {

    /**
     * Holder fixed to the item_clean2 layout.
     */
    public CleanFileViewHolder(ViewGroup parent) {
        super(R.layout.item_clean2, parent);
    }
}
