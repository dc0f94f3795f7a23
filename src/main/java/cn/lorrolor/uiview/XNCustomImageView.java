/*
 * Shows its image clipped to the largest circle centred in the view; for example, a 100x80 view
 * gets a circle of radius 40.
 */
package cn.lorrolor.uiview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 */
public class XNCustomImageView extends ImageView {

    private final Path path = new Path();

    public XNCustomImageView(Context context) {
        super(context);
    }

    public XNCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        path.reset();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        canvas.save();
        // Clipping before super.onDraw confines the drawn image to the circle, and restore removes
        // the clip afterwards.
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
