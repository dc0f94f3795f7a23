/*
 * Keeps the constructor's JSONObject and renders it as text. Its four fields have package access,
 * unlike the public fields of the sibling classes here, so only code in this package can read or
 * set them.
 */
package cn.lorrolor.conversation.receive;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class RemoteNotifyConversationTerminated {

    String converId;
    JSONObject reason;
    String fromUser;
    String method;

    private JSONObject jo;

    public RemoteNotifyConversationTerminated(JSONObject jo) {
        this.jo = jo;
    }

    public String parseConversationTerminatedParse() {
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
