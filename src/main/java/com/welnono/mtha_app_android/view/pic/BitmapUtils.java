/*
 * Builds a mirrored copy of the bottom part of a bitmap for use as a reflection: it cuts a strip
 * from the bottom, flips it vertically, then fades it with an alpha gradient, returning null on
 * bad input or any exception.
 */
package com.welnono.mtha_app_android.view.pic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

public class BitmapUtils {

    /**
     * 说明 ：为图片添加倒影效果
     *
     * @param originalImage 原始图片的bitmap对象
     * @param edgeLength    倒影部分占原始图片的比例，为 0 时取三分之一
     * @return 倒影图片，失败时为 null
     */
    public static Bitmap createReflectedBitmap(Bitmap originalImage, float edgeLength) {
        if (originalImage == null) {
            return null;
        }

        Bitmap reflectedImage = null;
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        int reflectionWidth = originalImage.getWidth();
        int reflectionHeight;
        // A zero ratio means one third: height 300 gives 100 rows; ratio 0.5 gives 150.
        if (edgeLength == 0) {
            reflectionHeight = height / 3;
        } else {
            reflectionHeight = (int) (height * edgeLength);
        }

        if ((width == 0) || (height == 0)) {
            return null;
        }

        Matrix matrix = new Matrix();
        // Negative y scale flips the cut strip upside down.
        matrix.preScale(1, -1);

        try {
            reflectedImage = Bitmap.createBitmap(originalImage, 0, height - reflectionHeight, reflectionWidth, reflectionHeight, matrix, false);

            if (reflectedImage == null) {
                return null;
            }

            Canvas canvas = new Canvas(reflectedImage);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            LinearGradient gradient = new LinearGradient(0, 0, 0, reflectedImage.getHeight(), 0x70FFFFFF, 0x00FFFFFF,
                    Shader.TileMode.MIRROR);
            paint.setShader(gradient);
            // DST_IN keeps the strip's pixels scaled by the gradient's alpha, from 0x70 at the top
            // to fully transparent at the bottom.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // 添加倒影
            canvas.drawRect(0, 0, reflectedImage.getWidth(), reflectedImage.getHeight(), paint);
        } catch (Exception e) {
            // Creation failures, such as a zero reflection height, end here and give null.
            e.printStackTrace();
            reflectedImage = null;
        }

        return reflectedImage;
    }
}
