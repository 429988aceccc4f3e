package app.ui;

import android.view.View;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

// Consumes every border key event so focus stays inside the list
public final class BorderKeyConsumer implements TvRecyclerView.OnInBorderKeyEventListener {
    @Override
    public final boolean onInBorderKeyEvent(int direction, View view) {
        // This returns true for every direction and view, so no border key moves focus out.
        return true;
    }
}
