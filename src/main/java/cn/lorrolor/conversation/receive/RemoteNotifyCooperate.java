/*
 * Stores a JSONObject and, with no parsed fields of its own, only turns it back into text:
 * parseJson returns the empty string for a null object and otherwise the output of
 * NBSJSONObjectInstrumentation.toString.
 */
package cn.lorrolor.conversation.receive;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class RemoteNotifyCooperate {

    private JSONObject jo;

    public RemoteNotifyCooperate(JSONObject jo) {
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
