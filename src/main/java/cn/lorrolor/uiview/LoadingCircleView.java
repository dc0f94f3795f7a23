/*
 * Draws a white ring arc that grows clockwise from the top as progress goes from 0 to 100.
 * refreshDrawable stores the clamped value and requests a redraw.
 */
package cn.lorrolor.uiview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 小视频上传进度的圆环
 */
public class LoadingCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public LoadingCircleView(Context context) {
        this(context, null);
    }

    public LoadingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    /**
     * @param progress 0 - 100
     */
    public void refreshDrawable(int progress) {
        // Values outside 0-100 are clamped; for example, 130 draws a full ring and -5 draws
        // nothing.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the width but at least 2 px; for example, width 120 gives 10.
        // The oval is inset by the full stroke so the ring stays inside the view.
        float stroke = Math.max(2, getWidth() / 12f);
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // The arc starts at -90 degrees, which is 12 o'clock; progress 25 sweeps 360*25/100 = 90
        // degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
