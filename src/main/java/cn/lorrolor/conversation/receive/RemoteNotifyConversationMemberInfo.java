/*
 * Keeps the constructor's JSONObject reference and turns it back into text;
 * parseConversationMemberInfoJson serializes the stored object on demand.
 */
package cn.lorrolor.conversation.receive;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class RemoteNotifyConversationMemberInfo {

    public String converId;
    public String userId;
    public int type = -1;
    public int status;
    private JSONObject jo;

    public RemoteNotifyConversationMemberInfo(JSONObject jo) {
        this.jo = jo;
    }

    public String parseConversationMemberInfoJson() {
        String jsonStr = "";

        // A null object gives the empty string instead of throwing, so callers can pass the result
        // on without a null check of their own.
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
