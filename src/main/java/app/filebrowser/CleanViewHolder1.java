package app.filebrowser;

import android.view.ViewGroup;

import aycj.xyz.R;

import viewholder.BaseViewHolder;

public final class CleanViewHolder1 extends BaseViewHolder {

    /**
     * Holder fixed to the item_clean1 layout.
     */
    public CleanViewHolder1(ViewGroup parent) {
        super(R.layout.item_clean1, parent);
    }
}
