/*
 * Downloads one voice file on a pool thread and reports its local path to the listener on the main
 * thread, or null on failure. The file is named from MD5Util.encode of the URL plus .amr, so a URL
 * already saved in the same directory with nonzero length is returned from disk without a request.
 */
package cn.lorrolor.chatoperator.voice;

import android.os.Handler;
import android.os.Looper;

import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载语音文件，完成后在主线程回调本地路径（失败时为 null）
 */
public class LoadVoice {

    private final OnPostLoad onPostLoad;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnPostLoad {
        void onPost(String downloadlocaldir);
    }

    public LoadVoice(OnPostLoad onPostLoad) {
        this.onPostLoad = onPostLoad;
    }

    /**
     * @param url 语音地址
     * @param dir 保存目录
     */
    public void execute(final String url, final String dir) {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                final String path = download(url, dir);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onPostLoad != null) {
                            // The listener runs on the main thread, so it can update views.
                            onPostLoad.onPost(path);
                        }
                    }
                });
            }
        });
    }

    private String download(String url, String dir) {
        HttpURLConnection conn = null;
        try {
            File target = new File(dir, MD5Util.encode(url) + ".amr");
            if (target.isFile() && target.length() > 0) {
                return target.getPath();
            }
            // The parent is dir itself. If creating it fails, the later file write throws and the
            // result is null.
            target.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The connection waits up to 10 s, and each read waits up to 15 s. A timeout throws
            // and ends in null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            // Data goes to a .tmp file first and is renamed at the end, so an interrupted download
            // never leaves a partial file under the cached name that the length check would
            // accept.
            File tmp = new File(target.getPath() + ".tmp");
            OutputStream out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            // If the rename fails, the temporary file is removed and the caller gets null.
            if (!tmp.renameTo(target)) {
                tmp.delete();
                return null;
            }
            return target.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
