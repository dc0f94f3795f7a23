/*
 * Draws five bars that animate while running. start posts a tick that advances a frame counter and
 * redraws every 120 ms until stop is called, and onDraw sizes each bar from the current frame.
 */
package cn.lorrolor.chatoperator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 语音识别时跳动的柱状条
 */
public class ColumnView extends View {

    private static final int COLUMNS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private int frame;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            frame++;
            invalidate();
            if (running) {
                postDelayed(this, 120);
            }
        }
    };

    public ColumnView(Context context) {
        this(context, null);
    }

    public ColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#3C8CF0"));
    }

    public void start() {
        // The running check stops repeated start calls from posting a second tick loop.
        if (!running) {
            running = true;
            post(tick);
        }
    }

    public void stop() {
        running = false;
        // Removing the pending tick ends the loop at once, and the redraw shows the bars at rest.
        removeCallbacks(tick);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is split into ten slots, and each bar is one slot wide. The bars start at 0.5,
        // 2.5, 4.5, 6.5 and 8.5 slots.
        float w = getWidth() / (COLUMNS * 2f);
        for (int i = 0; i < COLUMNS; i++) {
            // Running bars vary between 30% and 100% of the height through the absolute sine. The
            // value is offset per bar so neighboring bars differ; frame 0 with bar 0 gives sin 0,
            // so 30%. Stopped bars are all 30%.
            float level = running ? 0.3f + 0.7f * Math.abs((float) Math.sin((frame + i) * 0.9)) : 0.3f;
            float h = getHeight() * level;
            float left = w * (2 * i) + w / 2;
            canvas.drawRect(left, (getHeight() - h) / 2, left + w, (getHeight() + h) / 2, paint);
        }
    }
}
