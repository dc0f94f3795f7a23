/*
 * Loads images for ImageViews off the main thread and shows them back on it, preferring a local
 * file and otherwise downloading the URL to a local file first. DisplayImage and
 * DisplayImageNoPlace set an optional placeholder and hand off to load. load tags the view with a
 * key and runs findFile, download and decode on an NtThreadPools thread. Back on the main handler,
 * it applies the bitmap or failure resource only if the view still carries the same key. The
 * singleton keeps only the application context, which supplies the default cache directory.
 */
package cn.lorrolor.utils.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载：先找本地文件，没有时下载到本地再显示
 * <p>
 * type 为调用处的图片种类（头像、缩略图、大图…），决定解码时的最大边长
 */
public class ImageShow {

    private static ImageShow instance;
    private final Context context;
    /**
     * All view updates are posted here, since loading runs on a pool thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ImageLoadListener {
        void onLoaded(Bitmap bitmap);
    }

    private ImageShow(Context context) {
        // Keeping the application context stops the singleton from holding an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context from the first call is the one kept; contexts passed later are ignored.
     */
    public static synchronized ImageShow getInstance(Context context) {
        if (instance == null) {
            instance = new ImageShow(context);
        }
        return instance;
    }

    public void DisplayImage(int type, String localPath, String url, ImageView imageView, ProgressBar progressBar,
                             int defaultRes, int failRes, ImageLoadListener listener) {
        // Shortcut that shows the placeholder whenever defaultRes is non-zero.
        DisplayImage(type, localPath, url, imageView, progressBar, defaultRes, failRes, true, listener);
    }

    public void DisplayImage(int type, String localPath, String url, final ImageView imageView, final ProgressBar progressBar,
                             int defaultRes, final int failRes, boolean placeholder, final ImageLoadListener listener) {
        if (imageView == null) {
            return;
        }
        // With defaultRes 0 there is no placeholder, and the previous image stays until the load
        // finishes.
        if (placeholder && defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
        load(type, localPath, url, imageView, progressBar, failRes, listener);
    }

    /**
     * 显示资源图片（如加载中的动图）
     */
    public void DisplayImage(int type, String localPath, int resId, ImageView imageView) {
        if (imageView != null) {
            // Clearing the tag makes any pending load for this view see a mismatched key and skip,
            // so the resource image is not overwritten.
            imageView.setTag(null);
            imageView.setImageResource(resId);
        }
    }

    /**
     * 加载完成前不显示占位图
     */
    public void DisplayImageNoPlace(String localPath, String url, ImageView imageView, int defaultRes, int failRes, int type) {
        if (imageView == null) {
            return;
        }
        // defaultRes is ignored here, and there is no progress bar or listener; the old image
        // stays until the result arrives.
        load(type, localPath, url, imageView, null, failRes, null);
    }

    private void load(final int type, final String localPath, final String url, final ImageView imageView,
                      final ProgressBar progressBar, final int failRes, final ImageLoadListener listener) {
        // The key joins path and URL, e.g. a null path and URL u give "|u", so two requests differ
        // if either part differs.
        final String key = (localPath == null ? "" : localPath) + "|" + (url == null ? "" : url);
        // Tagging before the work starts lets a later request for the same view supersede this
        // one.
        imageView.setTag(key);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // findFile may hit the network, so lookup, download and decode all run on a pool thread.
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(findFile(localPath, url), type);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            // The progress bar is hidden even when the result is then discarded.
                            progressBar.setVisibility(View.GONE);
                        }
                        // 控件已被复用到别的图片时不再设置
                        if (!key.equals(imageView.getTag())) {
                            return;
                        }
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else if (failRes != 0) {
                            // With failRes 0, a failed load leaves whatever the view already
                            // shows.
                            imageView.setImageResource(failRes);
                        }
                        if (listener != null) {
                            // The listener gets null on failure and is not called at all when the
                            // view was reused.
                            listener.onLoaded(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * 本地已有的文件，或下载后的文件；都没有时返回 null
     */
    private File findFile(String localPath, String url) {
        // Lookup order: an existing non-empty local file, then a plain file path given as url,
        // then a cached or freshly downloaded copy of an http(s) URL.
        File local = null;
        if (!TextUtils.isEmpty(localPath)) {
            local = new File(localPath);
            if (local.isFile() && local.length() > 0) {
                return local;
            }
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Non-http URLs are treated as file paths and are never downloaded.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            File file = new File(url);
            return file.isFile() ? file : null;
        }
        File target;
        // A local path naming a file (not an existing directory, no trailing slash) becomes the
        // download target itself. Otherwise it serves as the directory for md5(url).jpg, or the
        // cache dir's xnimg folder is used when there is no path.
        if (local != null && !local.isDirectory() && !localPath.endsWith("/")) {
            target = local;
        } else {
            File dir = local != null ? local : new File(context.getCacheDir(), "xnimg");
            target = new File(dir, MD5Util.encode(url) + ".jpg");
        }
        // A non-empty cached file skips the download; an empty one is downloaded again.
        if (target.isFile() && target.length() > 0) {
            return target;
        }
        return download(url, target) ? target : null;
    }

    private boolean download(String url, File target) {
        HttpURLConnection conn = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts of 10 s to connect and 15 s per read bound how long a stalled download
            // holds a pool thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // Any status other than 200 fails without writing a file.
            if (conn.getResponseCode() != 200) {
                return false;
            }
            // Writing to a .tmp sibling and renaming at the end means the target appears only when
            // complete, so findFile's non-empty check never sees a partial download.
            File tmp = new File(target.getPath() + ".tmp");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            // Success depends on the rename; if it fails, the method returns false and findFile
            // returns null.
            return tmp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                // The connection is released on every path, including the early return.
                conn.disconnect();
            }
        }
    }

    private Bitmap decode(File file, int type) {
        if (file == null) {
            return null;
        }
        // 大图（type 3）按 1280 解码，其余按 480
        int max = type == 3 ? 1280 : 480;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // If the bounds cannot be read, outWidth and outHeight are non-positive, the loop stops at
        // 1, and the second decode returns null.
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // Doubles until both sides fit: 2000×1500 with max 480 goes through 1000, 500 and 250, so
        // sample 8 gives about 250×187; with max 1280 the same image uses sample 2.
        while (options.outWidth / sample > max || options.outHeight / sample > max) {
            sample *= 2;
        }
        // Reusing the options means bounds-only mode has to be switched off, or the second call
        // would return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
