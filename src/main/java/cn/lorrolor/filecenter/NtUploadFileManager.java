/*
 * Uploads one local file as the raw POST body to the configured file server and returns the reply
 * text. The server address comes from SDKCoreManager's server map. The site id, the lowercase type
 * and the URL-encoded file name go in the query string. A missing server, an empty path, a non-200
 * status or any exception all yield an empty string, and an opened connection is disconnected in
 * finally.
 */
package cn.lorrolor.filecenter;

import android.text.TextUtils;

import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 文件上传: POST 文件内容到 {file_server}/upload?siteid=&type=&filename=,
 * 返回服务器的 JSON ({data:{srcFile:{url}, thumbnailImage:{url}}}), 失败返回 ""
 */
public class NtUploadFileManager {

    public enum FileType {
        PICTURE, VOICE, VEDIO
    }

    private static NtUploadFileManager instance;

    public static synchronized NtUploadFileManager getInstance() {
        if (instance == null) {
            instance = new NtUploadFileManager();
        }
        return instance;
    }

    /**
     * This is blocking network I/O, and Android rejects network calls on the main thread, so call
     * it from a background thread.
     */
    public String upLoadFile(String filePath, FileType type) {
        HttpURLConnection conn = null;
        try {
            Map<String, String> servers = SDKCoreManager.getInstance().getServer("上传文件");
            if (servers == null || TextUtils.isEmpty(servers.get("file_server")) || TextUtils.isEmpty(filePath)) {
                return "";
            }
            File file = new File(filePath);
            // Example: type VOICE and file name "a b.amr" give type=voice&filename=a+b.amr,
            // because URLEncoder encodes spaces as plus.
            String url = servers.get("file_server") + "/upload?siteid=" + GlobalUtilFactory.siteId
                    + "&type=" + type.name().toLowerCase() + "&filename=" + URLEncoder.encode(file.getName(), "UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // The file is streamed in 8 KB chunks, and try-with-resources closes the request
            // stream before getResponseCode reads the reply.
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            // Any status other than 200 returns an empty string without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
            }
            // The reply is decoded as UTF-8 and logged together with the request URL.
            String result = body.toString("UTF-8");
            NLogger.t("上传文件").i("url: %s; 结果: %s", url, result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
