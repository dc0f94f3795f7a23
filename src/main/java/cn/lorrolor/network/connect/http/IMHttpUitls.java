/*
 * Sends HTTP or HTTPS POST requests for the IM client through one lazily created shared instance,
 * and reports results in a map instead of throwing. Key "10" holds the response body when the
 * status is 200, and key "20" holds the exception message when the request fails. doPost delegates
 * to xnPost, which opens the connection, writes either a raw JSON string or form-encoded pairs,
 * reads the reply and closes its resources in a finally block.
 */
package cn.lorrolor.network.connect.http;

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

import javax.net.ssl.HttpsURLConnection;

@NBSInstrumented
public class IMHttpUitls {

    public Map<String, String> doPost(String url, Map<String, String> param, Map<String, String> header) {
        return xnPost(url, param, header);
    }

    private IMHttpUitls() {
    }

    public static IMHttpUitls getInstance() {
        return XNHttpUitlsFactory.instance;
    }

    /**
     * Returns the shared instance in place of the object it is called on.
     */
    public Object readResolve() {
        return getInstance();
    }

    //该类在首次调用getInstance时才被加载并初始化一次，所以instance是单例对象
    private static class XNHttpUitlsFactory {
        private static IMHttpUitls instance = new IMHttpUitls();
    }

    private Map<String, String> xnPost(String url, Map<String, String> params, Map<String, String> header) {

        StringBuilder rsb = new StringBuilder();

        HttpURLConnection conn = null;

        OutputStreamWriter osw = null;
        BufferedReader reader = null;

        Map<String, String> hmap = new HashMap<String, String>();

        try {
            // The connection class is chosen by the URL prefix, and both kinds pass through the
            // instrumentation wrapper before use.
            if (url.startsWith("http:")) {
                conn = (HttpURLConnection) NBSInstrumentation.openConnection((new URL(url)).openConnection());
            } else if (url.startsWith("https:")) {
                conn = (HttpsURLConnection) NBSInstrumentation.openConnection((new URL(url)).openConnection());
            }

            conn.setRequestMethod("POST");
            // Timeouts are 10 seconds to connect and 15 seconds to read.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(15 * 1000);
            conn.setUseCaches(true);//容许缓存
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/json");

            // Caller headers are applied after Content-Type, so a header of that name replaces it.
            if (null != header && 0 != header.size()) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // 容许输出
            conn.setDoOutput(true);
            conn.connect();

            osw = new OutputStreamWriter(conn.getOutputStream(), "utf-8");

            StringBuilder psb = new StringBuilder();

            if (params != null) {

                // In json mode only the param value is written, as the raw body; the action and
                // param keys themselves are not sent. Otherwise every entry becomes an encoded k=v
                // pair joined by &, with the trailing & removed: {a=1, b=x y} gives a=1&b=x+y, in
                // HashMap order.
                if("json".equals(params.get("action"))){
                    osw.write(params.get("param"));
                }else {

                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        psb.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"))// urlencode
                                .append("&");
                    }
                    psb.deleteCharAt(psb.length() - 1);

                    osw.write(psb.toString());
                }

            }

            osw.flush();

            // Any status other than 200 leaves the map empty, so callers find neither key.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                int c;
                // Reads one char at a time until end of stream.
                while ((c = reader.read()) != -1) {
                    rsb.append((char) c);
                }
                String content = rsb.toString();
                hmap.put("10", content);
            }

        } catch (Exception e) {
            // 如果发送错误
            e.printStackTrace();
            // getLocalizedMessage may return null, in which case key "20" maps to null.
            String error =  e.getLocalizedMessage();
            hmap.put("20", error);
        } finally {
            // Each resource is closed in its own try, so a failure closing one still lets the
            // others close and the connection disconnect.
            if (null != osw) {
                try {
                    osw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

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
