/*
 * Wraps one JSON object and returns its compact text from parseJson, or an empty string when the
 * object given was null.
 */
package cn.lorrolor.conversation.receive;

import org.json.JSONObject;

public class RemoteNotifyUserHistoryConversations {
    private JSONObject jo;

    public RemoteNotifyUserHistoryConversations(JSONObject jo){
        this.jo = jo;
    }

    public String parseJson() {
        String jsonStr = "";
        if (jo == null)
            return jsonStr;

        jsonStr = jo.toString();

        return jsonStr;
    }
}
