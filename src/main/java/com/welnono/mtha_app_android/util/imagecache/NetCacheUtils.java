/*
 * Downloads one image per call on an AsyncTask; on success it shows the image and stores it in the
 * local and memory caches. The URL is written into the ImageView's tag when the task is created. A
 * finished task sets the image only if the tag still holds its URL, so a recycled view shows just
 * its latest request. On failure the view is left as it is and nothing is cached.
 */
package com.welnono.mtha_app_android.util.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络加载: 后台下载图片, 存入本地和内存缓存后显示。
 * ImageView 的 tag 记下地址, 列表复用时只显示最后请求的那张。
 */
public class NetCacheUtils {

    private LocalCacheUtils localCacheUtils = new LocalCacheUtils();
    private MemoryCacheUtils memoryCacheUtils = new MemoryCacheUtils();

    public void getBitmapFromNet(ImageView ivPic, String url) {
        new BitmapTask(ivPic, url).execute();
    }

    private class BitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private ImageView ivPic;
        private String url;

        BitmapTask(ImageView ivPic, String url) {
            this.ivPic = ivPic;
            this.url = url;
            // Set on the calling thread before the download starts, so a newer request for the
            // same view replaces the tag first.
            ivPic.setTag(url);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                // Any status other than 200, and any IOException, ends in returning null.
                if (conn.getResponseCode() == 200) {
                    InputStream in = conn.getInputStream();
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and drops alpha.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        return BitmapFactory.decodeStream(in, null, options);
                    } finally {
                        in.close();
                    }
                }
            } catch (IOException e) {
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // The bitmap is cached even when the view has moved on, so the next request for it
                // can be served from cache.
                if (url.equals(ivPic.getTag())) {
                    ivPic.setImageBitmap(bitmap);
                }
                localCacheUtils.setBitmap2Local(url, bitmap);
                memoryCacheUtils.setBitmap2Memory(url, bitmap);
            }
        }
    }
}
