/*
 * Saves downloaded bitmaps as files in a fixed external-storage folder and reads them back. Each
 * image URL gets one file, named by the URL's MD5 hex digest. Reads return null when the file is
 * absent. Writes give up without error if the folder can't be created or the file can't be
 * written.
 */
package com.welnono.mtha_app_android.util.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 本地(SD 卡)缓存: 文件名为图片地址的 MD5
 */
public class LocalCacheUtils {

    private static final String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/maotai/image_cache";

    public Bitmap getBitmapFromLocal(String url) {
        // The same url always maps to the same name, so this finds what setBitmap2Local wrote.
        File file = new File(CACHE_PATH, md5(url));
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }

    public void setBitmap2Local(String url, Bitmap bitmap) {
        File dir = new File(CACHE_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, md5(url)));
            try {
                // Always saved as JPEG at quality 100, so any transparency is lost.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // 写不进本地时只用内存缓存
        }
    }

    private static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte is masked to 0..255 and printed as two lowercase hex digits, giving 32
                // chars in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(str.hashCode());
        }
    }
}
