/*
 * Decodes resource images in a compact pixel format, writes a bitmap to disk as PNG, and reads the
 * default display's width in pixels from either an Activity or any Context.
 */
package com.welnono.mtha_app_android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片读取与保存
 */
public class BitmapUtil {

    /**
     * 以最省内存的方式读取本地资源的图片(RGB_565)
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four and drops alpha, so a 1000x1000 image
        // takes about 2 MB rather than 4 MB.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                // A failed close is swallowed so it cannot replace the decoded bitmap or an
                // exception already thrown by decodeStream.
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 把图片以 PNG 保存为目录 dir 下的 image.png
     */
    public static void saveBitmap(Bitmap bitmap, String dir) throws IOException {
        File file = new File(dir, "image.png");
        // The file name is fixed, so each call replaces the previous image.png in dir; open and
        // write failures propagate as IOException.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /** 屏幕真实宽度(像素) */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Both overloads read the default display's metrics; this one goes through the Activity's
        // window manager, while the other fetches the window service from any Context.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /** 屏幕宽度(像素) */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
