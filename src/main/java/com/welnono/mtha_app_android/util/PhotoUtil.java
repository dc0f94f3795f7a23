/*
 * Thin wrappers that pass reading a photo's rotation and rotating a bitmap on to StringUtil.
 */
package com.welnono.mtha_app_android.util;

import android.graphics.Bitmap;

/**
 * 照片方向
 */
public class PhotoUtil {

    /** 照片 Exif 中的旋转角度 */
    public static int getBitmapDegree(String path) {
        return StringUtil.getBitmapDegree(path);
    }

    /** 把图片旋转 angle 度 */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // The argument order differs: angle comes first here but second in
        // StringUtil.rotateBitmapByDegree.
        return StringUtil.rotateBitmapByDegree(bitmap, angle);
    }
}
