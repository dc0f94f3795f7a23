// Stand-in for xUtils 2's HttpUtils: send() makes the HTTP request on a background thread (HttpURLConnection) and
// calls the callback's onSuccess (status < 300, body as a UTF-8 string) or onFailure on the main thread.
// Responses are not cached, so configCurrentHttpCacheExpiry has nothing to set.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final int DEFAULT_CONN_TIMEOUT = 1000 * 15;
    private static final String CHARSET = "UTF-8";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int connTimeout;

    public HttpUtils() {
        this(DEFAULT_CONN_TIMEOUT);
    }

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    /**
     * The expiry is ignored and this is returned unchanged. The library keeps a GET response cache
     * and sets that cache's expiry for the next request.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing and never calls onStart or onLoading. The library's send returns a handler
     * that can cancel the request and reports progress through those callbacks.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = execute(method, url, params);
                    mainHandler.post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            // Only the body string reaches ResponseInfo, cast unchecked to T. The
                            // library also supplies the status code and headers.
                            callBack.onSuccess(new ResponseInfo<T>((T) body));
                        }
                    });
                } catch (final HttpException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private String execute(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpURLConnection conn = null;
        try {
            // A failed connection is not retried, whereas the library's client retries failed
            // requests a few times by default.
            conn = (HttpURLConnection) new URL(withQueryString(url, params)).openConnection();
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(connTimeout);
            conn.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST) {
                writeBody(conn, params);
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                // The library also fails on these statuses, but its HttpException carries the
                // status code; here only the reason phrase is kept.
                throw new HttpException(conn.getResponseMessage());
            }
            return readAll(conn.getInputStream());
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String withQueryString(String url, RequestParams params) throws UnsupportedEncodingException {
        if (params == null || params.getQueryStringParams().isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (url.indexOf('?') < 0) {
            sb.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&');
        }
        sb.append(formEncode(params.getQueryStringParams()));
        return sb.toString();
    }

    private static String formEncode(List<NameValuePair> pairs) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=');
            if (pair.getValue() != null) {
                sb.append(URLEncoder.encode(pair.getValue(), CHARSET));
            }
        }
        return sb.toString();
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        byte[] body;
        if (params != null && !params.getFileParams().isEmpty()) {
            String boundary = UUID.randomUUID().toString().replace("-", "");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            body = multipart(params, boundary);
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            body = params == null ? new byte[0] : formEncode(params.getBodyParams()).getBytes(CHARSET);
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
    }

    private static byte[] multipart(RequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (NameValuePair pair : params.getBodyParams()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
                    + "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
            out.write((pair.getValue() == null ? "" : pair.getValue()).getBytes(CHARSET));
            out.write("\r\n".getBytes(CHARSET));
        }
        for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
            File file = entry.getValue();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
            InputStream in = new FileInputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes(CHARSET));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        return out.toByteArray();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toString(CHARSET);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
