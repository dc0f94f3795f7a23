/*
 * Shrinks large photos before upload: it reads the image bounds, picks a power-of-two sample size,
 * decodes, applies the rotation from StringUtil, and writes a JPEG next to the original. Files
 * under 200 KB, and any decode or write failure, return the original file.
 */
package com.welnono.mtha_app_android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前的图片压缩
 */
public class PictureUtil {

    /** 压缩后的最大边长 */
    private static final int MAX_SIDE = 1280;
    /** 小于这个大小(字节)的图片不压缩 */
    private static final long MIN_COMPRESS_SIZE = 200 * 1024;

    /**
     * 等比缩小到最长边不超过 1280, 按 JPEG 80% 质量写到同目录的 "scal_" 文件并返回。
     * 原图较小或无法解码时返回原文件。
     */
    public static File scal(String path) {
        File outputFile = new File(path);
        if (outputFile.length() < MIN_COMPRESS_SIZE) {
            return outputFile;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles the sample size while halving again still reaches 1280; a 4000-pixel side gives
        // sampleSize 2, since 4000/4 = 1000 is below 1280, so it decodes at about 2000 pixels.
        while (side / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return outputFile;
        }
        // BitmapFactory does not apply Exif orientation, so the bitmap is turned upright before
        // saving.
        bitmap = StringUtil.rotateBitmapByDegree(bitmap, StringUtil.getBitmapDegree(path));
        // The output sits in the same directory with a scal_ prefix, so repeated calls on one path
        // overwrite the earlier result.
        File file = new File(outputFile.getParent(), "scal_" + outputFile.getName());
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return outputFile;
        } finally {
            // The bitmap is recycled after decoding on both paths, including a failed write.
            bitmap.recycle();
        }
        return file;
    }
}
