/*
 * Sends plain HTTP GET requests and returns the body as a UTF-8 string, or null on any exception
 * or non-200 status. doGetAsyn runs doGet on a new thread for each call and posts the result to
 * the main looper, so CallBack runs on the main thread. A null callBack still sends the request
 * but drops the result.
 */
package com.welnono.mtha_app_android.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的异步 GET 请求：在后台线程请求 url，结果在主线程交给 CallBack(失败时为 null)
 */
public class HttpUtilsLocal {

    private static final int TIMEOUT_IN_MILLIONS = 5000;

    public interface CallBack {
        void onRequestComplete(String result);
    }

    public static void doGetAsyn(final String urlStr, final CallBack callBack) {
        // Bound to the main looper rather than the caller's, so doGetAsyn can be called from any
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                final String result = doGet(urlStr);
                if (callBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onRequestComplete(result);
                        }
                    });
                }
            }
        }.start();
    }

    /** 同步 GET，返回响应体；出错或状态码不是 200 时返回 null */
    public static String doGet(String urlStr) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setReadTimeout(TIMEOUT_IN_MILLIONS);
            conn.setConnectTimeout(TIMEOUT_IN_MILLIONS);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Reads in 1 KB chunks until end of stream. Decoding once at the end keeps multi-byte
            // UTF-8 chars that are split across chunks intact.
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            is.close();
            return baos.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
