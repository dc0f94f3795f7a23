/*
 * Same ruled background as the editable variant, for read-only text. It also draws a rule at the
 * top compound padding, so the text sits between rules. The left padding is the margin plus 10
 * instead of 20.
 */
package com.welnono.mtha_app_android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class LineTextView extends TextView {
    private Paint linePaint;
    private int paperColor;
    private float margin;

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(paperColor);
        int count = getLineCount();
        int height = getHeight();
        int line_height = getLineHeight();
        int count2 = (height / line_height) + 1;
        if (count < count2) {
            count = count2;
        }

        int baseline = getCompoundPaddingTop();
        // This top rule is drawn before the loop, so there is always one more rule than the loop
        // adds.
        canvas.drawLine(0, baseline, getRight(), baseline, linePaint);
        for (int i = 0; i < count; i++) {
            baseline += line_height;
            if (count != 1) {
                canvas.drawLine(0, baseline, getRight(), baseline, linePaint); // 背景行线
            }
            canvas.save();
        }
        setPadding((int) margin + 10, 0, 0, 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}
