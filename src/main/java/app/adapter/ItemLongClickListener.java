/*
 * A callback for a long press on a row; returning true consumes the press.
 */
package app.adapter;

import android.view.View;

public interface ItemLongClickListener {
    boolean onItemLongClick(ItemAdapter adapter, View view, int position);
}
