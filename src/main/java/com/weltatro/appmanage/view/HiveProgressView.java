package com.weltatro.appmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The busy indicator of the file list; the page only shows and hides it.
 */
public class HiveProgressView extends View {

    public HiveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
