package com.zenvalin.magazine.views;

/**
 * A pager adapter that repeats its pages tells the indicator how many real pages it has.
 */
public interface PageIndicatorInfinite {
    int getRealCount();
}
