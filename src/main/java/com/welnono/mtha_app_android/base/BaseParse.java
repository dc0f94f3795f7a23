/*
 * Turns a raw API response string into a BaseBean holding the success flag, error code and
 * message, the data value as text, and an optional popup block. Input that is null or not a JSON
 * object gives null, so callers must null-check the result before reading fields.
 */
package com.welnono.mtha_app_android.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析接口返回的公共结构 {success, errCode, errMsg, data, popupMap}。
 * data 保持原始字符串(对象/数组原样), 由各调用方自行解析。
 */
public class BaseParse {

    /**
     * @param json 接口返回的原始字符串
     * @return 解析失败(不是 JSON 对象)时返回 null
     */
    public static BaseBean parseBaseBean(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            BaseBean bean = new BaseBean();
            // optBoolean gives false when "success" is missing or cannot be read as a boolean.
            bean.success = object.optBoolean("success");
            bean.errCode = getString(object, "errCode");
            bean.errMsg = getString(object, "errMsg");
            // When data is an object or array, optString returns its JSON text; for example
            // {"a":1} becomes the string {"a":1}, which callers parse again.
            bean.data = getString(object, "data");
            JSONObject popup = object.optJSONObject("popupMap");
            // popupMap stays null when the key is missing or its value is not an object.
            if (popup != null) {
                bean.popupMap = new BaseBean.PopupMap();
                bean.popupMap.popupTitle = getString(popup, "popupTitle");
                bean.popupMap.popupDesc = getString(popup, "popupDesc");
                bean.popupMap.popupUrl = getString(popup, "popupUrl");
                // Missing or non-numeric showType and isShowCloseButton become 0.
                bean.popupMap.showType = popup.optInt("showType");
                bean.popupMap.isShowCloseButton = popup.optInt("isShowCloseButton");
            }
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    private static String getString(JSONObject object, String key) {
        // isNull is true for a missing key and for JSON null, so both come back as Java null
        // rather than optString's empty string.
        return object.isNull(key) ? null : object.optString(key);
    }
}
