/*
 * Lets the user place a picture under a fixed square frame and cut out the framed part. One Matrix
 * is the image's only transform. setImage resets it to cover and center the frame, one-finger
 * drags add translations, and pinches add scales around the fingers' focus. Each change is pushed
 * to the ImageView. BorderView draws its mask from the same mPadding and layout size, and clip()
 * crops that same square, so the frame and the crop stay in step.
 */
package com.welnono.mtha_app_android.util.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 头像剪裁: 图片可拖动、双指缩放, 中间的正方形框内即剪裁结果
 */
public class ClipImageLayout extends RelativeLayout {

    /** 剪裁框与左右边缘的距离(dp) */
    private static final int HORIZONTAL_PADDING = 20;

    private ImageView mZoomImageView;
    private BorderView mBorderView;
    private Matrix mMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    private float mLastX, mLastY;
    /**
     * Frame inset in pixels on the left and right; the frame's side is the width minus twice this
     * value.
     */
    private int mPadding;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 dp times the density, for example 60 px at density 3.
        mPadding = (int) (HORIZONTAL_PADDING * getResources().getDisplayMetrics().density);
        mZoomImageView = new ImageView(context);
        // The MATRIX scale type makes the ImageView draw exactly through mMatrix, with no fitting
        // of its own.
        mZoomImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mBorderView = new BorderView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mZoomImageView, lp);
        addView(mBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each scale factor is relative to the previous event, so posting it on every
                // event builds up the total zoom.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                mZoomImageView.setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    /** 设置要剪裁的图片, 缩放到铺满剪裁框并居中 */
    public void setImage(final Bitmap bitmap) {
        mZoomImageView.setImageBitmap(bitmap);
        if (bitmap == null) {
            return;
        }
        // Posted so it runs after layout; before that, getWidth() can be 0, which would give a
        // scale of 0.
        post(new Runnable() {
            @Override
            public void run() {
                int frame = getWidth() - 2 * mPadding;
                // Taking the larger ratio makes the shorter side fill the frame. A 1000x500 image
                // with a 600 px frame gets 1.2, so it becomes 1200x600 and covers the frame.
                float scale = Math.max((float) frame / bitmap.getWidth(), (float) frame / bitmap.getHeight());
                mMatrix.reset();
                mMatrix.postScale(scale, scale);
                // Puts the scaled image's center on the layout's center, which is also the frame's
                // center.
                mMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                        (getHeight() - bitmap.getHeight() * scale) / 2);
                mZoomImageView.setImageMatrix(mMatrix);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, so pinches are tracked while the switch below
        // handles drags.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags are skipped during a pinch. The last point is still updated, so the next
                // one-finger move does not jump.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mZoomImageView.setImageMatrix(mMatrix);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With two fingers down, the finger that stays becomes the new drag anchor.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every event here sends all touches to onTouchEvent, so the child views never
        // handle them.
        return true;
    }

    /** 剪裁框内的图片 */
    public Bitmap clip() {
        // Draws only the ImageView, not the mask, into a layout-sized ARGB_8888 bitmap. It then
        // cuts out the square BorderView frames. Areas the image does not cover stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mZoomImageView.draw(canvas);
        int frame = getWidth() - 2 * mPadding;
        return Bitmap.createBitmap(bitmap, mPadding, (getHeight() - frame) / 2, frame, frame);
    }

    /** 剪裁框: 框外半透明遮罩, 框线为白色 */
    private class BorderView extends View {
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BorderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Same geometry as clip(): a square of side width minus 2*mPadding, centered
            // vertically. The four filled rects cover everything outside it.
            int frame = getWidth() - 2 * mPadding;
            int top = (getHeight() - frame) / 2;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#aa000000"));
            canvas.drawRect(0, 0, getWidth(), top, mPaint);
            canvas.drawRect(0, top + frame, getWidth(), getHeight(), mPaint);
            canvas.drawRect(0, top, mPadding, top + frame, mPaint);
            canvas.drawRect(getWidth() - mPadding, top, getWidth(), top + frame, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(2);
            canvas.drawRect(mPadding, top, getWidth() - mPadding, top + frame, mPaint);
        }
    }
}
