/*
 * Keeps the constructor's JSONObject and renders it as text through
 * parseInviteConversationEvaluationJson; the public message and methodCode fields sit beside it as
 * plain values.
 */
package cn.lorrolor.conversation.receive;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class RemoteNotifyInviteConversationEvaluation {

    /**
     * Starts null, while methodCode starts at the int default of 0.
     */
    public String message = null;
    public int methodCode;

    private JSONObject jo;

    public RemoteNotifyInviteConversationEvaluation(JSONObject jo) {
        this.jo = jo;
    }

    public String parseInviteConversationEvaluationJson() {
        String jsonStr = "";

        // With a null object the method returns "" and never reaches the serializer.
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
