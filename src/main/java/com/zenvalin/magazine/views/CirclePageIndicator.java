package com.zenvalin.magazine.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One dot per page of a plain pager. The repeating variant already counts a plain adapter's
 * pages, so this only gives the preview its own name for it.
 */
public class CirclePageIndicator extends CirclePageIndicatorInfinite {

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
