package app.dispatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

import aycj.xyz.R;

public final class StarRatingBar extends RatingBar {
    public final ImmersiveSelectListener cache;

    public StarRatingBar(Context context, AttributeSet attrs) {
        // The attributes are loaded into the cache right after it is created, before the first
        // measure.
        super(context, attrs, R.attr.ratingBarStyle);
        ThemeCheck.check(this, getContext());
        cache = new ImmersiveSelectListener(this);
        cache.loadFromAttributes(attrs, R.attr.ratingBarStyle);
    }

    /**
     * Height stays as measured by the superclass. Width is one tile per star, so a 24px tile with
     * 5 stars asks for 120px, fitted to the spec.
     */
    @Override public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Bitmap bitmap = (Bitmap) cache.tileBitmap;
        // Width follows the tile bitmap repeated once per star
        if (bitmap != null) {
            setMeasuredDimension(View.resolveSizeAndState(bitmap.getWidth() * getNumStars(), widthMeasureSpec, 0), getMeasuredHeight());
        }
    }
}
