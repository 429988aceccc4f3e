/*
 * A Scroller that ignores any requested duration and uses its own duration field for every scroll.
 * This lets the owner fix the speed of scroll animations by setting duration.
 */
package app.ui;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.widget.Scroller;

public final class ScrollerWithDuration extends Scroller {
    public int duration;

    public ScrollerWithDuration(Context context, AccelerateInterpolator accelerateInterpolator) {
        super(context, accelerateInterpolator);
        // The starting value is 0 until the owner assigns a duration.
        this.duration = 0;
    }

    @Override // android.widget.Scroller
    public final void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override // android.widget.Scroller
    public final void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
