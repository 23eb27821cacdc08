/*
 * Attaches to a ViewPager, redraws on every page selection, and draws a centred row of dots, one
 * per real page. The current dot is white and the rest half-transparent. The real count comes from
 * a PageIndicatorInfinite adapter when the pager has one, otherwise from the adapter's plain
 * count.
 */
package com.zenvalin.magazine.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per real page of a repeating pager; the dot of the current page is filled.
 */
public class CirclePageIndicatorInfinite extends View {

    private static final int COLOR_CURRENT = Color.WHITE;
    private static final int COLOR_OTHER = 0x80FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public CirclePageIndicatorInfinite(Context context) {
        this(context, null);
    }

    public CirclePageIndicatorInfinite(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching the listener from the previous pager stops that pager from triggering redraws
        // here.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        invalidate();
    }

    private int getRealCount() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        return adapter instanceof PageIndicatorInfinite
                ? ((PageIndicatorInfinite) adapter).getRealCount() : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }
        int count = getRealCount();
        if (count == 0) {
            return;
        }
        // The modulo folds a repeating pager's position onto a real page: with 4 real pages, item
        // 9 lights dot 1.
        int current = viewPager.getCurrentItem() % count;
        float spacing = 3 * radius;
        // Dots sit three radii apart and the row is centred: 3 dots of 4 px radius span 24 px
        // between the outer centres, starting at (width - 24) / 2.
        float startX = (getWidth() - spacing * (count - 1)) / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? COLOR_CURRENT : COLOR_OTHER);
            canvas.drawCircle(startX + i * spacing, centerY, radius, paint);
        }
    }
}
