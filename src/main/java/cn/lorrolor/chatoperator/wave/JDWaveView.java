/*
 * Draws a blue sine stroke whose height follows the input volume and which scrolls sideways while
 * phase shifting runs. input sets the amplitude and the shift runnable advances the phase on the
 * view's message queue. onDraw rebuilds one reused Path from both values on every frame.
 */
package cn.lorrolor.chatoperator.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 语音识别时随音量起伏的波形
 */
public class JDWaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float amplitude = 0.1f;
    private float phase;
    private boolean shifting;
    /**
     * While shifting is true, the runnable re-posts itself every 40 ms and adds 0.3 radians per
     * tick. stopPhaseShifting also removes any pending post, so no extra tick runs after it.
     */
    private final Runnable shift = new Runnable() {
        @Override
        public void run() {
            phase += 0.3f;
            invalidate();
            if (shifting) {
                postDelayed(this, 40);
            }
        }
    };

    public JDWaveView(Context context) {
        this(context, null);
    }

    public JDWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.parseColor("#3C8CF0"));
    }

    /**
     * @param volume 音量 0 - 30
     */
    public void input(int volume) {
        // Volume is divided by 30 and clamped to the range 0.1 to 1. So 0 still gives 0.1, 15
        // gives 0.5, and 45 gives 1.
        amplitude = Math.max(0.1f, Math.min(1f, volume / 30f));
        invalidate();
    }

    public void startPhaseShifting() {
        // The guard stops a second start from posting another copy of the runnable, which would
        // advance the phase twice per tick.
        if (!shifting) {
            shifting = true;
            post(shift);
        }
    }

    public void stopPhaseShifting() {
        shifting = false;
        removeCallbacks(shift);
        amplitude = 0.1f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        float mid = getHeight() / 2f;
        path.reset();
        path.moveTo(0, mid);
        for (int x = 0; x <= w; x += 4) {
            // The curve is sampled every 4 px, and the x/w factor times 2 gives two full periods
            // across the width. At amplitude 1 the wave reaches from the middle to the top and
            // bottom edges. max(1, w) keeps the divisor non-zero when the width is 0.
            double y = mid + amplitude * mid * Math.sin(2 * Math.PI * x / Math.max(1, w) * 2 + phase);
            path.lineTo(x, (float) y);
        }
        canvas.drawPath(path, paint);
    }
}
