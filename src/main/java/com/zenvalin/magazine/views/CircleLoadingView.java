/*
 * Draws the image first, then a translucent black shade over the whole view. On top come a faint
 * full circle and a white arc sweeping clockwise from the top by the set percent. setPercent
 * stores the value and requests a redraw.
 */
package com.zenvalin.magazine.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image (the issue cover) shaded and overlaid with a progress ring.
 */
public class CircleLoadingView extends ImageView {

    private final Paint shadePaint = new Paint();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int percent;

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts a 4 dp stroke to pixels: on a screen with density 2.0, the ring is 8 px wide.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        shadePaint.setColor(0x99000000);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x55FFFFFF);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.WHITE);
    }

    /**
     * @param percent progress from 0 to 100
     */
    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, shadePaint);

        // The ring's radius is a sixth of the shorter side, centred in the view: a 300x450 view
        // gets a 50 px radius.
        float radius = Math.min(width, height) / 6f;
        ring.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius);
        canvas.drawOval(ring, trackPaint);
        // A start angle of -90 is twelve o'clock, and 25 percent sweeps 90 degrees. The float
        // division keeps partial degrees, so 33 percent gives 118.8.
        canvas.drawArc(ring, -90, 360 * percent / 100f, false, ringPaint);
    }
}
