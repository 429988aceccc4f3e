/*
 * Wraps the tiled image view's touch handling to report a horizontal swipe, made when the image
 * was not zoomed, to a listener. ACTION_DOWN records the start point. ACTION_UP compares the end
 * point with it and may consume the event instead of returning the superclass result.
 */
package com.weltatro.appmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * The viewer's image: reports a horizontal swipe while the image is not zoomed in.
 */
public class MyImageView extends SubsamplingScaleImageView {
    private OnTouchDirectionListener onTouchDirection;
    private float downX;
    private float downY;

    public interface OnTouchDirectionListener {
        /**
         * direction is the way the finger moved: View.FOCUS_LEFT or View.FOCUS_RIGHT.
         */
        void onTouchDirection(int direction);
    }

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchDirection(OnTouchDirectionListener listener) {
        this.onTouchDirection = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        // Sampled before super handles the event, so a gesture that changes the scale on this
        // event is judged by the earlier scale. A view that is not ready counts as not zoomed.
        boolean zoomed = isReady() && getScale() > getMinScale();
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onTouchDirection != null && !zoomed) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            // A swipe must travel farther horizontally than the paging touch slop and than it
            // travels vertically. With dx = -120, dy = 30 and a slop of 32, FOCUS_LEFT is reported
            // and true is returned.
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledPagingTouchSlop() && Math.abs(dx) > Math.abs(dy)) {
                onTouchDirection.onTouchDirection(dx < 0 ? View.FOCUS_LEFT : View.FOCUS_RIGHT);
                return true;
            }
        }
        return handled;
    }
}
