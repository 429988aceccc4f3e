package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import app.color.ColorBlend;

import aycj.xyz.R;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws one line per entry in debugItems on top of the carousel. The list is fixed when
 * constructed and cannot be changed through this reference.
 */
public final class CarouselDebugDecoration extends RecyclerView.ItemDecoration {
    public final Paint debugPaint = new Paint();
    public final List debugItems = Collections.unmodifiableList(new ArrayList());

    public CarouselDebugDecoration() {
        debugPaint.setStrokeWidth(5.0f);
        // -65281 is opaque magenta (0xFFFF00FF). This is overwritten by the blended color on every
        // drawn entry.
        debugPaint.setColor(-65281);
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDrawOver(canvas, recyclerView, state);
        Paint paint = this.debugPaint;
        // Re-read on every draw, so the resource dimension replaces the 5 px set in the
        // constructor.
        paint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));
        for (KeylineMark debugItem : (List<KeylineMark>) this.debugItems) {
            KeylineMark debugItem2 = debugItem;
            debugItem.getClass();
            ThreadLocal threadLocal = ColorBlend.tempArray;
            // Blend magenta toward blue by a fraction of 0
            float f = 1.0f - 0.0f;
            // With a fraction of 0 each channel keeps the magenta value. For example, red = 1 ×
            // 255 + 0 × 0 = 255 and blue = 255.
            float alpha = f * ((float) Color.alpha(-65281));
            float alpha2 = alpha + (0.0f * ((float) Color.alpha(-16776961)));
            float red = f * ((float) Color.red(-65281));
            float red2 = red + (0.0f * ((float) Color.red(-16776961)));
            float green = f * ((float) Color.green(-65281));
            float green2 = green + (0.0f * ((float) Color.green(-16776961)));
            float blue = f * ((float) Color.blue(-65281));
            paint.setColor(Color.argb((int) alpha2, (int) red2, (int) green2, (int) (blue + (0.0f * ((float) Color.blue(-16776961))))));
            // The RecyclerView must use a CarouselLayoutManager or this cast throws. When f() is
            // true the line runs along y at x = 0; otherwise it runs along x at y = 0.
            if (((CarouselLayoutManager) recyclerView.getLayoutManager()).f()) {
                float startY = ((CarouselLayoutManager) recyclerView.getLayoutManager()).a.e();
                float endY = ((CarouselLayoutManager) recyclerView.getLayoutManager()).a.a();
                debugItem2.getClass();
                debugItem2.getClass();
                canvas.drawLine(0.0f, startY, 0.0f, endY, paint);
            } else {
                float startX = ((CarouselLayoutManager) recyclerView.getLayoutManager()).a.b();
                float endX = ((CarouselLayoutManager) recyclerView.getLayoutManager()).a.c();
                debugItem2.getClass();
                debugItem2.getClass();
                canvas.drawLine(startX, 0.0f, endX, 0.0f, paint);
            }
        }
    }
}
