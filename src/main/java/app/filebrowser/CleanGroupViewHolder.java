/*
 * Row holder for clean-list group headers, which CleanAdapter creates for view type 1.
 */
package app.filebrowser;

import android.view.ViewGroup;

import aycj.xyz.R;

import viewholder.BaseViewHolder;

public final class CleanGroupViewHolder extends BaseViewHolder {

    /**
     * Holder fixed to the item_clean1 layout.
     */
    public CleanGroupViewHolder(ViewGroup parent) {
        super(R.layout.item_clean1, parent);
    }
}
