/*
 * Draws a full-size background rectangle with a front bar over its left part, and redraws whenever
 * the percent changes.
 */
package com.weltatro.appmanage.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download progress bar: setCurrentCount(percent) fills that share of its width.
 */
public class DownloadProgressView extends View {
    public int currentCount;
    final Paint back = new Paint();
    final Paint front = new Paint();

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        back.setColor(Color.parseColor("#FF455A64"));
        front.setColor(Color.parseColor("#FF1E88E5"));
    }

    public void setCurrentCount(int percent) {
        // The value is clamped to 0..100, so -5 stores 0 and 150 stores 100. invalidate then
        // schedules onDraw.
        currentCount = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), back);
        // Float division keeps fractions: a 400-pixel-wide view at 25 percent fills up to x = 100.
        canvas.drawRect(0, 0, getWidth() * currentCount / 100f, getHeight(), front);
    }
}
