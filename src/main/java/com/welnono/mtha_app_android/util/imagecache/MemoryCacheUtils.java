/*
 * Keeps decoded bitmaps in one static LruCache keyed by URL. The first instance creates the cache
 * and every later instance shares it.
 */
package com.welnono.mtha_app_android.util.imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存缓存: 进程内共用一个 LruCache, 大小为可用内存的 1/8
 */
public class MemoryCacheUtils {

    private static LruCache<String, Bitmap> mMemoryCache;

    public MemoryCacheUtils() {
        if (mMemoryCache == null) {
            // Capacity and entry sizes are both in bytes. A 256 MB heap allows 32 MB of bitmaps
            // before the least recently used ones are evicted.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
            mMemoryCache = new LruCache<String, Bitmap>(maxMemory) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };
        }
    }

    public Bitmap getBitmapFromMemory(String url) {
        return mMemoryCache.get(url);
    }

    public void setBitmap2Memory(String url, Bitmap bitmap) {
        mMemoryCache.put(url, bitmap);
    }
}
