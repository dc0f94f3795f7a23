/*
 * Runs blocking HTTP GET and form POST calls over HttpURLConnection and reports the outcome in a
 * map instead of throwing. Both doGet variants and doPost go through request. It sets the
 * timeouts, optional headers and a URL-encoded body, reads the whole reply only on status 200, and
 * disconnects in finally. Callers check key 10 for the body and key 20 for the exception message.
 */
package cn.lorrolor.http;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK 的 HTTP 请求 (设置、账号、历史、转接等)。
 * 结果: "10" 为状态 200 时的内容, "20" 为异常信息; 其它状态返回空 map。
 */
@NBSInstrumented
public class NHttpUitls {

    private NHttpUitls() {
    }

    public static NHttpUitls getInstance() {
        return NHttpUitlsFactory.instance;
    }

    /**
     * Holder class: the JVM creates the instance once, on the first getInstance call, with no
     * explicit locking.
     */
    private static class NHttpUitlsFactory {
        private static NHttpUitls instance = new NHttpUitls();
    }

    public Map<String, String> doGet(String url) {
        return doGet(url, null);
    }

    /**
     * @param header 请求头 (如 token 放在名为 action 的请求头里)
     */
    public Map<String, String> doGet(String url, Map<String, String> header) {
        return request("GET", url, null, header);
    }

    /**
     * 以表单字段发送 params (值取 String.valueOf)
     */
    public Map<String, String> doPost(String url, Map<String, Object> params) {
        // Example: the map {a=1, b="x y"} becomes a=1&b=x+y. The order of the pairs follows the
        // map's iteration order.
        StringBuilder psb = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (psb.length() > 0) {
                        psb.append("&");
                    }
                    psb.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null map still sends a POST, with an empty form body.
        return request("POST", url, psb.toString(), null);
    }

    private Map<String, String> request(String method, String url, String body, Map<String, String> header) {
        Map<String, String> hmap = new HashMap<String, String>();
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            // The connection is passed through the network-monitoring instrumentation before it is
            // used.
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(url).openConnection());
            conn.setRequestMethod(method);
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(15 * 1000);
            conn.setInstanceFollowRedirects(true);
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    // Headers with null values are skipped.
                    if (entry.getValue() != null) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
            // A non-null body, even an empty one, makes the request a form POST with output
            // enabled.
            if (body != null) {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoOutput(true);
                OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream(), "utf-8");
                osw.write(body);
                osw.flush();
                osw.close();
            }
            // For any other status the map stays empty, so neither key is present.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder rsb = new StringBuilder();
                int c;
                // The reply is read one char at a time into a builder, decoded as UTF-8.
                while ((c = reader.read()) != -1) {
                    rsb.append((char) c);
                }
                hmap.put("10", rsb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // getLocalizedMessage may return null, so key 20 can be present with a null value.
            hmap.put("20", e.getLocalizedMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return hmap;
    }
}
