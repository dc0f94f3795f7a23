package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as the endpoints see it: the route, the parameters from the query string and the body (form,
 * JSON or multipart, whatever the body holds), uploaded files, and the session from the uuid cookie.
 */
public final class Req {
    public final String method;
    /** route key: the path without its leading "/", "v1/" or "pay/" (e.g. "v2/index/login"). */
    public final String route;
    /** the full path as sent, e.g. "/v1/v2/index/login". */
    public final String path;
    public final String host;
    public final Headers headers;
    public final byte[] body;
    public final ShopState state;
    /** query string and body parameters (body last, so it wins). */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** multipart files by field name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    Req(String method, String route, String path, String host, String query, Headers headers, byte[] body, ShopState state) {
        this.method = method;
        this.route = route;
        this.path = path;
        this.host = host;
        this.headers = headers;
        this.body = body;
        this.state = state;
        parseForm(query);
        parseBody();
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public long longParam(String name, long fallback) {
        try {
            return Long.parseLong(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public double doubleParam(String name, double fallback) {
        try {
            return Double.parseDouble(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * the session token from the "uuid" cookie, or null. The app may send two (its cookie store's, then its own
     * "Cookie: uuid=" header): the last one naming a live session wins.
     */
    public String uuid() {
        List<String> all = headers.get("Cookie");
        if (all == null) {
            return null;
        }
        String found = null;
        String live = null;
        for (String line : all) {
            for (String part : line.split(";")) {
                String p = part.trim();
                if (p.startsWith("uuid=")) {
                    found = p.substring(5);
                    if (state.session(found) != null) {
                        live = found;
                    }
                }
            }
        }
        return live != null ? live : found;
    }

    /** the signed-in account, or null. */
    public Account userOrNull() {
        String uuid = uuid();
        return uuid == null ? null : state.session(uuid);
    }

    /** the signed-in account; without one the request is answered with errCode "100110". */
    public Account user() {
        Account a = userOrNull();
        if (a == null) {
            throw new NeedLogin();
        }
        return a;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseBody() {
        if (body.length == 0) {
            return;
        }
        String type = headers.getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            if (b >= 0) {
                parseMultipart(type.substring(b + 9).replace("\"", "").split(";")[0].trim());
                return;
            }
        }
        String text = bodyText().trim();
        if (text.startsWith("{")) {
            try {
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
                return;
            } catch (RuntimeException notJson) {
                // fall through to form parsing
            }
        }
        parseForm(text);
    }

    private void parseMultipart(String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the delimiter
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(body, headEnd + 4, Math.max(0, dataEnd - headEnd - 4));
            String name = attr(head, "name");
            if (name != null) {
                if (attr(head, "filename") != null) {
                    files.put(name, data.toByteArray());
                } else {
                    params.put(name, new String(data.toByteArray(), StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 3;
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
