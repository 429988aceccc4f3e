/*
 * A callback for a row click, given the adapter, the view and the row's current position.
 */
package app.adapter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(ItemAdapter adapter, View view, int position);
}
