package app.filebrowser;

import android.view.ViewGroup;

import aycj.xyz.R;

import viewholder.BaseViewHolder;

public final class CleanViewHolder2 extends BaseViewHolder {

    /**
     * Holder fixed to the item_clean2 layout.
     */
    public CleanViewHolder2(ViewGroup parent) {
        super(R.layout.item_clean2, parent);
    }
}
