/*
 * Keeps the constructor's JSONObject reference and renders it as text through
 * parseConversationListJson, which serializes the stored object again on each call.
 */
package cn.lorrolor.conversation.receive;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONObject;

@NBSInstrumented
public class RemoteNotifyConversationList {

    public String converId;
    public int methodCode;
    public String name;
    public String logo;
    /**
     * Typed with this same class, so one entry can carry a nested list of further entries; it
     * stays null until something assigns it.
     */
    public ArrayList<RemoteNotifyConversationList> converListArray = null;
    public int status = -1;
    public long startTime = 0;
    public String customerId = null;
    public String userId;

    private JSONObject jo;

    public RemoteNotifyConversationList(JSONObject jo) {
        this.jo = jo;
    }

    /**
     * Returns "" when no object was given.
     */
    public String parseConversationListJson() {
        String jsonStr = "";

        if (jo == null) {
            return jsonStr;
        }
        if (jo instanceof JSONObject) {
            jsonStr = NBSJSONObjectInstrumentation.toString(jo);
        } else {
            jsonStr = jo.toString();
        }
        return jsonStr;
    }
}
