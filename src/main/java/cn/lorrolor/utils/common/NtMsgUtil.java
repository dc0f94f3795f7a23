/*
 * Builds the JSON payload for a text message from an NMsg's time and content, with sys fixed at 0
 * and sendstatus at 1; a JSON error is printed and the object built so far is returned.
 */
package cn.lorrolor.utils.common;

import cn.lorrolor.utils.entity.NMsg;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class NtMsgUtil {

  public static JSONObject getTextMsgJson(NMsg msgObj) {
    JSONObject jso = new JSONObject();
    try {
      jso.put("createTime", msgObj.msgTime);
      jso.put("sys", 0);
      jso.put("message", msgObj.msgContent);
      jso.put("sendstatus", 1);
    } catch (JSONException e) {
      ThrowableExtension.printStackTrace(e);
    }

    return jso;
  }
}
