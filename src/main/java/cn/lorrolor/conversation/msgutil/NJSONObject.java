/*
 * A JSONObject whose string put skips null or empty values and logs JSON errors instead of
 * throwing them.
 */
package cn.lorrolor.conversation.msgutil;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只放入非空字符串值的JSONObject
 */
public class NJSONObject extends JSONObject {

    public void put(String name, String value) {

        if (!TextUtils.isEmpty(value)) {

            try {
                super.put(name, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
