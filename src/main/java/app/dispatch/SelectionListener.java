package app.dispatch;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

@SuppressWarnings({"unchecked", "UnusedParameters", "UnnecessaryLocalVariable", "RedundantIfStatement", "SimplifiableIfStatement"})
public final class SelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object target;

    public SelectionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private void onItemDropped(AdapterView parent) {
    }

    private void onItemPicked(AdapterView parent) {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int pos, long id) {
        // Kind 0 expects a ListPopup. Position -1 and a missing drop-down list are ignored.
        switch (kind) {
            case 0 -> {
                if (pos != -1) {
                    DropDownList l = ((ListPopup) target).dropDownList;
                    if (l != null) {
                        l.setListSelectionHidden(false);
                    }
                }
            }
            // Other kinds pass the position to the SearchView target.
            default -> ((SearchView) target).q(pos);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        switch (kind) {
        }
    }
}
