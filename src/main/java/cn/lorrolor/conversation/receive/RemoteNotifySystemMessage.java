/*
 * Wraps one JSON object and returns its compact text, or an empty string when the object is null;
 * message and methodCode are never set here.
 */
package cn.lorrolor.conversation.receive;

import org.json.JSONObject;

public class RemoteNotifySystemMessage {
    private JSONObject jo;

    public String message = null;
    public int methodCode; // 返回码

    public RemoteNotifySystemMessage(JSONObject jo){
        this.jo = jo;
    }

    public String parseSystemInformationJson() {
        String jsonStr = "";
        if (jo == null)
            return jsonStr;

        jsonStr = jo.toString();

        return jsonStr;
    }
}
