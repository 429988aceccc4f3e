package app.ui;

import android.view.View;

import com.weltatro.appmanage.ui.ActivityImage;

/**
 * Kind 1: the image viewer's slideshow button; the slideshow panel closes when the focus leaves
 * the button for a view outside the panel.
 */
public final class SlideshowFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public SlideshowFocusListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        ActivityImage activity = (ActivityImage) target;
        if (!hasFocus && !activity.autoLayout.hasFocus()) {
            activity.autoLayout.setVisibility(View.GONE);
        }
    }
}
