/*
 * An ImageView that clips its drawing to a rounded rectangle with a 6dp radius. Whenever a
 * drawable with a known size is set, it lets an OnLimitListener rewrite its layout params from the
 * image's intrinsic width and height. The listener edits the view's own LayoutParams object in
 * place, and the view re-applies that object before the drawable is shown.
 */
package cn.lorrolor.utils.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 圆角图片；设置图片时把图片的宽高交给 OnLimitListener 去限制控件大小
 */
public class RoundedImageView extends ImageView {

    private OnLimitListener onLimitListener;
    /**
     * Path and rect are reused on every draw so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public interface OnLimitListener {
        void onLimit(int itemWidth, int itemHeight, ViewGroup.LayoutParams params);
    }

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius is fixed at construction from the density at that moment.
        radius = XNUIUtils.dip2px(context, 6);
        // Adjusting view bounds lets the view keep the drawable's aspect ratio when one side is
        // wrap_content.
        setAdjustViewBounds(true);
    }

    public void setOnLimitListener(OnLimitListener onLimitListener) {
        this.onLimitListener = onLimitListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Skipped for drawables with no intrinsic size (colour drawables report -1) and before the
        // view has layout params.
        if (drawable != null && onLimitListener != null && getLayoutParams() != null
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            onLimitListener.onLimit(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), params);
            // setLayoutParams requests a new layout so the sizes written by the listener take
            // effect.
            setLayoutParams(params);
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // The clip covers the full view bounds, so padding lies inside the rounded area.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save/restore confines the clip to this view's drawing so later draws on the canvas are
        // not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
