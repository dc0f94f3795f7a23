/*
 * View that fills a rectangle from the left edge whose width is the progress share of the view
 * width; setProgress stores the value and asks for a redraw.
 */
package com.welnono.mtha_app_android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页加载进度条: 顶部一条按进度(0-100)伸长的细线
 */
public class WebViewProgressBar extends View {

    private int progress = 0;
    private Paint paint;

    public WebViewProgressBar(Context context) {
        this(context, null);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#c8a063"));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The value is used as given; 0 to 100 maps to empty through full width.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width comes from a float division, e.g. 1080px at progress 45 gives 486px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
