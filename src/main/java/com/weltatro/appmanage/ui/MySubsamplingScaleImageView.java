/*
 * Subclass of SubsamplingScaleImageView that adds only the context-and-attributes constructor, so
 * it can be inflated from XML.
 */
package com.weltatro.appmanage.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * The image preview of a file row.
 */
public class MySubsamplingScaleImageView extends SubsamplingScaleImageView {

    public MySubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
