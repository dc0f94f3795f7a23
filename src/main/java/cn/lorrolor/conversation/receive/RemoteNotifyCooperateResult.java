/*
 * Holds the constructor's JSONObject reference and has no fields of its own, so its whole job is
 * parseJson, which turns the stored object into text, or into the empty string when it is null.
 */
package cn.lorrolor.conversation.receive;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class RemoteNotifyCooperateResult {

    private JSONObject jo;

    public RemoteNotifyCooperateResult(JSONObject jo) {
        this.jo = jo;
    }

    public String parseJson() {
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
