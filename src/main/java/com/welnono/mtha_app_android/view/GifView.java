/*
 * Plays a GIF raw resource with android.graphics.Movie, scaled to the view width and centred
 * vertically. While playing, onDraw works out the frame time from the uptime clock and schedules
 * the next frame. setPaused freezes that time and shifts the start time so playback resumes where
 * it stopped.
 */
package com.welnono.mtha_app_android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放 GIF 资源的控件, 居中按宽度缩放
 */
public class GifView extends View {

    private Movie mMovie;
    /**
     * Uptime at which frame 0 would have played; 0 means the clock is not started yet, and the
     * next onDraw sets it.
     */
    private long mMovieStart;
    /**
     * Position inside the animation in ms, kept so a paused view keeps drawing the same frame.
     */
    private int mCurrentAnimationTime = 0;
    private boolean mPaused = false;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Movie 只能在软件绘制下显示
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /** 要播放的 GIF 资源 */
    public void setMovieResource(int movieResId) {
        mMovie = Movie.decodeStream(getResources().openRawResource(movieResId));
        // Resetting the start makes a new resource play from its first frame.
        mMovieStart = 0;
        requestLayout();
        invalidate();
    }

    /** 暂停/继续 */
    public void setPaused(boolean paused) {
        this.mPaused = paused;
        if (!paused) {
            // Moves the start back by the elapsed position, e.g. paused at 400ms and resumed at
            // uptime 10000 gives start 9600, so the next frame continues from 400ms.
            mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        if (!mPaused) {
            long now = SystemClock.uptimeMillis();
            if (mMovieStart == 0) {
                mMovieStart = now;
            }
            int duration = mMovie.duration();
            // A duration of 0 would make the modulo below divide by zero; 1000ms is used instead.
            if (duration == 0) {
                duration = 1000;
            }
            mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
        }
        mMovie.setTime(mCurrentAnimationTime);
        // Scale fits the movie width to the view, e.g. 720px view and 360px movie gives 2.
        float scale = mMovie.width() > 0 ? (float) getWidth() / mMovie.width() : 1f;
        canvas.save();
        canvas.scale(scale, scale);
        // The y offset is in unscaled movie units: half of the space left after the movie's
        // height.
        mMovie.draw(canvas, 0, (getHeight() / scale - mMovie.height()) / 2);
        canvas.restore();
        // Only a playing view asks for another frame; a paused view redraws only when invalidated.
        if (!mPaused) {
            postInvalidateOnAnimation();
        }
    }
}
