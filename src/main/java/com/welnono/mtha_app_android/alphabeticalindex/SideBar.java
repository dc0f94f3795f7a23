/*
 * Draws the 27 index letters evenly down the view and turns touches into letter picks. The touched
 * index is kept in choose, which highlights the letter in onDraw and suppresses repeat callbacks
 * while the finger stays on it; lifting the finger clears it.
 */
package com.welnono.mtha_app_android.alphabeticalindex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧的字母索引条，按下或滑过一个字母时通知监听者
 */
public class SideBar extends View {
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private int choose = -1;
    private Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each letter gets an equal band: a 540-pixel bar gives 20 pixels per letter, 16-pixel
        // text, and letter i has its baseline at the bottom of band i.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
            paint.setAntiAlias(true);
            paint.setTextSize(singleHeight * 0.8f);
            // Centres each letter horizontally by its measured width.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Maps touch height to a band: y=100 in a 540-pixel bar gives 100/540*27 = 5, which is
        // "F"; at or below the bottom edge the index is 27 or more and is ignored.
        final int index = (int) (event.getY() / getHeight() * letters.length);
        if (action == MotionEvent.ACTION_UP) {
            choose = -1;
            invalidate();
        } else if (choose != index && index >= 0 && index < letters.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
            }
            choose = index;
            invalidate();
        }
        // Returning true consumes every event, so the bar keeps getting the move and up events of
        // a gesture that starts on it.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
