/*
 * Wraps the constructor's JSONObject without any fields of its own; parseJson turns the stored
 * object back into text, returning the empty string instead of failing when the object is null.
 */
package cn.lorrolor.conversation.receive;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class RemoteNotifyGetGroupUsersResult {

    private JSONObject jo;

    public RemoteNotifyGetGroupUsersResult(JSONObject jo) {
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
