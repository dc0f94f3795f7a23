/*
 * Keeps the constructor's JSONObject and turns it back into text through parseJson.
 */
package cn.lorrolor.conversation.receive;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class RemoteNotifyRobotSwitchArtiFail {

    /**
     * Spelled converid in lower case, unlike converId in the sibling classes; all three string
     * fields start null.
     */
    public String converid = null;
    public String waiter = null;
    public String reason = null;
    private JSONObject jo;

    public RemoteNotifyRobotSwitchArtiFail(JSONObject jo) {
        this.jo = jo;
    }

    public String parseJson() {
        String jsonStr = "";

        // Without an object the method returns the empty string instead of throwing.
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
