/*
 * A ViewPager whose own touch handling is switched off, so only code changes the page.
 */
package com.weltatro.appmanage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The home pager: pages change only through the tab menu, never by swiping.
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false here and from onInterceptTouchEvent means the pager neither handles nor
     * intercepts touches, so its children still receive them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Only item and smoothScroll reach the pager.
     */
    public void setCurrentItem(int item, boolean smoothScroll, boolean always) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setPageListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }
}
