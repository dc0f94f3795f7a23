/*
 * Draws lined-paper ruling behind the editable text. It fills the background, then draws one
 * horizontal rule per line step starting below the top compound padding. The rule count is the
 * larger of the text's line count and the number of lines that fit in the view plus one. It then
 * sets the left padding and lets EditText draw the text over the rules.
 */
package com.welnono.mtha_app_android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText
{
    private Paint linePaint;
    private int paperColor;
    private float margin;

    public LineEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        linePaint = new Paint();
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawColor(paperColor); //背景
        int count = getLineCount();
        int height = getHeight();
        int line_height = getLineHeight();
        // For example, a height of 300 and a line height of 40 give 300 / 40 + 1 = 8 rules, even
        // if the text has only 3 lines.
        int count2 = (height / line_height) + 1;
        if (count < count2)
        {
            count = count2;
        }

        int baseline = getCompoundPaddingTop();
        for (int i = 0; i < count; i++)
        {
            baseline += line_height;
            // The count is 1 only when the view is shorter than one line and holds at most one
            // line of text; no rule is drawn then.
            if (count != 1) {
                canvas.drawLine(0, baseline, getRight(), baseline, linePaint); //画行线（背景行线）
            }
            canvas.save();
        }
        setPadding((int)margin + 20, 0, 0, 0); //设置左padding值为边距数值个距离
        super.onDraw(canvas);
        canvas.restore();
    }
}
