/*
 * Keeps the constructor's JSONObject reference and turns it into text through
 * parsePredictMessageJson. That method serializes the stored object again on each call.
 */
package cn.lorrolor.conversation.receive;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class RemoteNotifyOnPredictMessage {

    public int methodCode;
    public String converId;
    public String message;
    public String fromUser;

    private JSONObject jo;

    public RemoteNotifyOnPredictMessage(JSONObject jo) {
        this.jo = jo;
    }

    /**
     * Returns the empty string for a null object; otherwise it returns what
     * NBSJSONObjectInstrumentation.toString gives for it.
     */
    public String parsePredictMessageJson() {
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
