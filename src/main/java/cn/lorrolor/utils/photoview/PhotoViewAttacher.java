/*
 * Sends every touch on the wrapped ImageView through a GestureDetector. Confirmed single taps
 * become OnPhotoTapListener calls, with the tap position given as a fraction of the view size.
 * Long presses become OnLongClickListener calls. Listeners are read at each gesture, so they can
 * be set at any time, and a null listener just skips its callback.
 */
package cn.lorrolor.utils.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上单击（带点击位置在图片中的比例）和长按的处理
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener onPhotoTapListener;
    private View.OnLongClickListener onLongClickListener;

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPhotoTapListener != null) {
                    // Taking at least 1 avoids a division by zero before layout. For example, a
                    // tap at x=270 on a 1080-wide view reports 0.25.
                    float w = Math.max(1, PhotoViewAttacher.this.imageView.getWidth());
                    float h = Math.max(1, PhotoViewAttacher.this.imageView.getHeight());
                    onPhotoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView, e.getX() / w, e.getY() / h);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onLongClickListener != null) {
                    onLongClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                }
            }
        });
        imageView.setOnTouchListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        onLongClickListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
