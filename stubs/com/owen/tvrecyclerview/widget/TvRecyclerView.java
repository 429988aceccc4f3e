/*
 * Stand-in for the TvRecyclerView library (com.owen.tvrecyclerview), written from this project's callers.
 * A RecyclerView that keeps a selected position, tells an OnItemListener when focus moves between items
 * and when an item is clicked, asks an OnInBorderKeyEventListener when a D-pad key would move focus out
 * of the list, and spaces its items by mHorizontalSpacingWithMargins / mVerticalSpacingWithMargins.
 */
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TvRecyclerView extends RecyclerView {

    public interface OnItemListener {
        void onItemPreSelected(TvRecyclerView parent, View itemView, int position);

        void onItemSelected(TvRecyclerView parent, View itemView, int position);

        void onItemClick(TvRecyclerView parent, View itemView, int position);
    }

    public interface OnInBorderKeyEventListener {
        /** direction is View.FOCUS_LEFT/UP/RIGHT/DOWN; returning true keeps the focus in the list. */
        boolean onInBorderKeyEvent(int direction, View focused);
    }

    public int mHorizontalSpacingWithMargins;
    public int mVerticalSpacingWithMargins;

    private OnItemListener mItemListener;
    private OnInBorderKeyEventListener mBorderListener;
    private int mSelectedPosition = 0;
    private int mNotifiedPosition = NO_POSITION;
    private boolean mPendingFocus;
    private boolean mKeyClick;
    private final OnClickListener mItemClicker = v -> {
        if (!mKeyClick) {
            performItemClick(v);
        }
    };

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new Spacing());
    }

    public void setOnItemListener(OnItemListener listener) {
        mItemListener = listener;
    }

    public void setOnInBorderKeyEventListener(OnInBorderKeyEventListener listener) {
        mBorderListener = listener;
    }

    /** Selects the item at position and gives it the focus (once it is laid out). */
    public void setSelection(int position) {
        mSelectedPosition = position;
        scrollToPosition(position);
        focusSelected();
    }

    public void setSelectionWithSmooth(int position) {
        mSelectedPosition = position;
        smoothScrollToPosition(position);
        focusSelected();
    }

    /** Only records the position: the focus goes there the next time the list takes it. */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    private void focusSelected() {
        View view = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(mSelectedPosition);
        mPendingFocus = view == null || !view.requestFocus();
    }

    private int positionOf(View child) {
        int position = getChildAdapterPosition(child);
        return position != NO_POSITION ? position : getChildLayoutPosition(child);
    }

    private void performItemClick(View child) {
        if (mItemListener != null) {
            mItemListener.onItemClick(this, child, positionOf(child));
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        View view = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(mSelectedPosition);
        if (view != null && view.requestFocus()) {
            return true;
        }
        if (view == null && getAdapter() != null && mSelectedPosition < getAdapter().getItemCount()) {
            // Not laid out yet: the item takes the focus after the next layout.
            mPendingFocus = true;
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Focus coming from outside the list lands on the selected item.
        View view = hasFocus() || getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(mSelectedPosition);
        if (view != null && view.isFocusable() && view.getVisibility() == VISIBLE
                && (focusableMode != FOCUSABLES_TOUCH_MODE || view.isFocusableInTouchMode())) {
            views.add(view);
            return;
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        mPendingFocus = false;
        int position = positionOf(child);
        if (position == NO_POSITION) {
            return;
        }
        mSelectedPosition = position;
        int previous = mNotifiedPosition;
        mNotifiedPosition = position;
        if (position != previous && mItemListener != null) {
            if (previous != NO_POSITION) {
                mItemListener.onItemPreSelected(this, getLayoutManager().findViewByPosition(previous), previous);
            }
            mItemListener.onItemSelected(this, child, position);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        boolean arrow = direction == FOCUS_LEFT || direction == FOCUS_UP || direction == FOCUS_RIGHT || direction == FOCUS_DOWN;
        if (arrow && mBorderListener != null && (next == null || !isInside(next))
                && mBorderListener.onInBorderKeyEvent(direction, focused)) {
            return focused;
        }
        return next;
    }

    private boolean isInside(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == this) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        View child = getFocusedChild();
        if (child != null && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()
                && (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER || code == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            performItemClick(child);
            mKeyClick = true;
            try {
                return super.dispatchKeyEvent(event);
            } finally {
                mKeyClick = false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // Adapters that click their own items keep their listener; the keys above still report those clicks.
        if (!child.hasOnClickListeners()) {
            child.setOnClickListener(mItemClicker);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The layout may hand the focus to another item first (RecyclerView restoring its focus).
        boolean pending = mPendingFocus;
        int selected = mSelectedPosition;
        super.onLayout(changed, l, t, r, b);
        if (pending || mPendingFocus) {
            mSelectedPosition = selected;
            focusSelected();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && mPendingFocus) {
            focusSelected();
        }
    }

    /** Gaps between items: mHorizontalSpacingWithMargins across, mVerticalSpacingWithMargins down. */
    private final class Spacing extends ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            int position = parent.getChildLayoutPosition(view);
            LayoutManager layout = getLayoutManager();
            if (position == NO_POSITION || !(layout instanceof LinearLayoutManager)) {
                return;
            }
            boolean vertical = ((LinearLayoutManager) layout).getOrientation() == VERTICAL;
            int across = vertical ? mHorizontalSpacingWithMargins : mVerticalSpacingWithMargins;
            int along = vertical ? mVerticalSpacingWithMargins : mHorizontalSpacingWithMargins;
            int line = position;
            int start = 0;
            int end = 0;
            if (layout instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) layout;
                int spans = grid.getSpanCount();
                int span = grid.getSpanSizeLookup().getSpanIndex(position, spans);
                line = grid.getSpanSizeLookup().getSpanGroupIndex(position, spans);
                start = span * across / spans;
                end = across - (span + 1) * across / spans;
            }
            int before = line > 0 ? along : 0;
            if (vertical) {
                outRect.set(start, before, end, 0);
            } else {
                outRect.set(before, start, 0, end);
            }
        }
    }
}
