/*
 * Image span that reports line metrics centred on its drawable and draws the drawable centred
 * between the line's top and bottom, so an inline icon lines up with the middle of the text.
 */
package com.welnono.mtha_app_android.hailiao.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的图片Span（置顶图标）
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        android.graphics.Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // The span claims half the drawable height, plus and minus a quarter of the font
            // height. drHeight 40 and fontHeight 32 give top 12 and bottom 28, so ascent becomes
            // -28 and descent becomes 12.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The advance width is the drawable's right bound, which equals its width when the bounds
        // start at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // 图片中心与行中心对齐
        int transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;
        // For a line with top 0 and bottom 60 and a drawable 40 high, transY is 10, leaving 10px
        // above and below.
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
