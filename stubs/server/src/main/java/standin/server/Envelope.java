package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The live app's JSON envelope (base/BaseBean): {"success", "errCode", "errMsg", "data", "popupMap"}.
 * "data" goes out as a string holding the payload's JSON text (a plain string payload as itself), which the app
 * keeps raw and parses per caller (gson.fromJson(result.data, XxxBean.class) or new JSONObject(result.data)).
 */
public final class Envelope {
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public static final String NEED_LOGIN = "100110";

    final boolean success;
    private final String errCode;
    private final String errMsg;
    private final Object data;
    private JsonObject popupMap;
    final List<String> cookies = new ArrayList<>();

    private Envelope(boolean success, String errCode, String errMsg, Object data) {
        this.success = success;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.data = data;
    }

    /** success with a payload: a bean-shaped Object/Map/List (serialised by gson), a JsonElement or a String. */
    public static Envelope ok(Object data) {
        return new Envelope(true, "", "", data);
    }

    /** success without payload ("data": "{}"). */
    public static Envelope ok() {
        return new Envelope(true, "", "", null);
    }

    public static Envelope fail(String errCode, String errMsg) {
        return new Envelope(false, errCode, errMsg, null);
    }

    public static Envelope needLogin() {
        return fail(NEED_LOGIN, "请先登录");
    }

    /** popupMap (the shop server adds it to a successful answer: the app opens the page on success). */
    public Envelope popup(ShopState.Popup popup) {
        popupMap = new JsonObject();
        popupMap.addProperty("popupUrl", popup.url);
        popupMap.addProperty("showType", popup.showType);
        popupMap.addProperty("isShowCloseButton", popup.isShowCloseButton);
        return this;
    }

    /** Adds a Set-Cookie header (e.g. "uuid=...; Path=/"). */
    public Envelope cookie(String setCookie) {
        cookies.add(setCookie);
        return this;
    }

    public boolean success() {
        return success;
    }

    public String dataText() {
        if (data == null) {
            return "{}";
        }
        if (data instanceof String) {
            return (String) data;
        }
        if (data instanceof JsonElement) {
            return GSON.toJson((JsonElement) data);
        }
        return GSON.toJson(data);
    }

    public String toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("errCode", errCode);
        o.addProperty("errMsg", errMsg);
        o.addProperty("data", success ? dataText() : (data == null ? "" : dataText()));
        if (popupMap != null) {
            o.add("popupMap", popupMap);
        }
        return GSON.toJson(o);
    }
}
