/*
 * Circular progress view: a faint full ring with a red arc drawn on top. The arc starts at twelve
 * o'clock and sweeps clockwise by the progress value, measured in degrees. The stroke width
 * follows screen density, and the ring's bounds are recomputed whenever the view size changes.
 */
package com.welnono.mtha_app_android.hailiao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音频播放的圆形进度条：进度按 0-360 度画弧（360 步一圈）
 */
public class ProgressWheel extends View {
    private Paint rimPaint = new Paint();
    private Paint barPaint = new Paint();
    private RectF circleBounds = new RectF();
    private int barWidth = 6;
    private int barLength = 60;
    private int progress = 0;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 3dp, which is 6px on a density-2 screen.
        barWidth = (int) (3 * density);
        rimPaint.setColor(Color.parseColor("#33ffffff"));
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        barPaint.setColor(Color.parseColor("#f32c31"));
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int size = Math.min(w, h);
        // Centres a square in the view and insets it by the stroke width. For w=100, h=80 and
        // barWidth=6, size is 80 and the bounds run from 16,6 to 84,74, so the stroke, which is
        // drawn centred on the path, stays inside the view.
        float left = (w - size) / 2f + barWidth;
        float top = (h - size) / 2f + barWidth;
        circleBounds.set(left, top, left + size - 2 * barWidth, top + size - 2 * barWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A sweep of 360 draws the whole rim as a closed ring.
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
        // Starting at -90 puts the arc's start at the top; progress 90 draws a quarter arc ending
        // at three o'clock.
        canvas.drawArc(circleBounds, -90, progress, false, barPaint);
    }

    public void setBarLength(int barLength) {
        this.barLength = barLength;
    }

    /**
     * @param i 进度（度数，0-360）
     */
    public void setProgress(int i) {
        progress = i;
        // postInvalidate lets setProgress be called from a non-UI thread; resetCount uses
        // invalidate and so must run on the UI thread.
        postInvalidate();
    }

    public void resetCount() {
        progress = 0;
        invalidate();
    }
}
