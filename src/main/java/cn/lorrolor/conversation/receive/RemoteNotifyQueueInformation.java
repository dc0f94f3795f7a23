/*
 * Keeps the constructor's JSONObject and renders it as text; the public message and methodCode
 * fields are plain values alongside it.
 */
package cn.lorrolor.conversation.receive;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class RemoteNotifyQueueInformation {

    public String message = null;
    public int methodCode;

    private JSONObject jo;

    public RemoteNotifyQueueInformation(JSONObject jo) {
        this.jo = jo;
    }

    /**
     * A null object yields "", and any other object goes through
     * NBSJSONObjectInstrumentation.toString.
     */
    public String parseQueueInformationJson() {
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
