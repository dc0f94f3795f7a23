/*
 * Puts an image into an ImageView by checking memory, then local storage, then the network. Each
 * instance owns its three cache helpers.
 */
package com.welnono.mtha_app_android.util.imagecache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.welnono.mtha_app_android.R;

public class CustomBitmapUtil {

    private NetCacheUtils netCacheUtils = new NetCacheUtils();
    private LocalCacheUtils localCacheUtils = new LocalCacheUtils();
    private MemoryCacheUtils memoryCacheUtils = new MemoryCacheUtils();
    private Bitmap bitmap;

    /**
     * Shows the fixed app placeholder first, so the view isn't blank or stale while loading; an
     * empty URL leaves the placeholder showing.
     */
    public void display(ImageView ivPic, String url, int resoureId) {
        ivPic.setImageResource(R.mipmap.ic_normal_youpin);
        display(ivPic, url);
    }

    // Looks up memory cache first, then local cache, and finally loads from the network
    public void display(ImageView ivPic, String url) {

        // For a null or empty URL nothing happens, and the view keeps its current image.
        if (!TextUtils.isEmpty(url)) {
            bitmap = memoryCacheUtils.getBitmapFromMemory(url);
            if (bitmap != null) {
                ivPic.setImageBitmap(bitmap);
            } else {
                bitmap = localCacheUtils.getBitmapFromLocal(url);
                if (bitmap != null) {
                    ivPic.setImageBitmap(bitmap);
                    // Copies a local hit into memory so the next request for this URL is served
                    // from memory.
                    memoryCacheUtils.setBitmap2Memory(url, bitmap);
                } else {
                    netCacheUtils.getBitmapFromNet(ivPic, url);
                }
            }
        }
    }
}
