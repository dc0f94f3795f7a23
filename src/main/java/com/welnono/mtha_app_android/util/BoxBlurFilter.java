/*
 * Turns a bitmap into a frosted-glass Drawable by running a repeated box blur over a copy of its
 * ARGB pixels. Each call to blur averages along rows and writes the result transposed, so two
 * calls with width and height swapped blur horizontally and then vertically, and the data ends up
 * in its original layout in inPixels. The three static settings apply to every call.
 */
package com.welnono.mtha_app_android.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 盒式模糊: 把图片做成毛玻璃效果的背景
 */
public class BoxBlurFilter {
    /** 水平方向模糊半径 */
    private static float hRadius = 10;
    /** 竖直方向模糊半径 */
    private static float vRadius = 10;
    /** 模糊迭代次数 */
    private static int iterations = 7;

    /**
     * @return 模糊后的 Drawable, 图片为空时返回 null
     */
    public static Drawable BoxBlurFilter(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] inPixels = new int[width * height];
        int[] outPixels = new int[width * height];
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.getPixels(inPixels, 0, width, 0, 0, width, height);
        // Seven rounds of two passes each; repeating a box blur softens its edges, and every round
        // finishes with the pixels back in inPixels.
        for (int i = 0; i < iterations; i++) {
            blur(inPixels, outPixels, width, height, hRadius);
            // Width and height are swapped because outPixels holds the transposed image, so its
            // rows are the original columns.
            blur(outPixels, inPixels, height, width, vRadius);
        }
        bitmap.setPixels(inPixels, 0, width, 0, 0, width, height);
        return new BitmapDrawable(bitmap);
    }

    /**
     * 一维模糊, 结果转置写入 out (两次调用完成水平和竖直方向)
     */
    private static void blur(int[] in, int[] out, int width, int height, float radius) {
        int widthMinus1 = width - 1;
        int r = (int) radius;
        int tableSize = 2 * r + 1;
        // Lookup table for dividing a channel sum by the window size; with r = 10 the window is 21
        // pixels, and any sum up to 255*21 maps to its average, e.g. divide[2100] = 100.
        int[] divide = new int[256 * tableSize];
        for (int i = 0; i < 256 * tableSize; i++) {
            divide[i] = i / tableSize;
        }
        int inIndex = 0;
        for (int y = 0; y < height; y++) {
            // Output is written transposed: row y of the input becomes column y of the output, so
            // each step along x advances outIndex by height.
            int outIndex = y;
            int ta = 0, tr = 0, tg = 0, tb = 0;
            for (int i = -r; i <= r; i++) {
                // Indices past either end of the row are clamped, so the edge pixel is repeated to
                // fill the starting window.
                int rgb = in[inIndex + clamp(i, 0, width - 1)];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[outIndex] = (divide[ta] << 24) | (divide[tr] << 16) | (divide[tg] << 8) | divide[tb];
                // Slides the window one step by adding the pixel entering on the right and
                // subtracting the one leaving on the left, both clamped to the row, so each output
                // costs the same whatever the radius.
                int enter = x + r + 1;
                if (enter > widthMinus1) {
                    enter = widthMinus1;
                }
                int leave = x - r;
                if (leave < 0) {
                    leave = 0;
                }
                int rgbEnter = in[inIndex + enter];
                int rgbLeave = in[inIndex + leave];
                ta += ((rgbEnter >> 24) & 0xff) - ((rgbLeave >> 24) & 0xff);
                // Masking before subtracting and shifting afterwards gives the same per-channel
                // difference as extracting each channel first.
                tr += ((rgbEnter & 0xff0000) - (rgbLeave & 0xff0000)) >> 16;
                tg += ((rgbEnter & 0xff00) - (rgbLeave & 0xff00)) >> 8;
                tb += (rgbEnter & 0xff) - (rgbLeave & 0xff);
                outIndex += height;
            }
            inIndex += width;
        }
    }

    private static int clamp(int x, int a, int b) {
        return (x < a) ? a : (x > b) ? b : x;
    }
}
