/*
 * Keeps the JSONObject passed to the constructor by reference, without copying it, and turns it
 * back into text on request. parseConversationInformationJson serializes that same stored object
 * each time it is called, and the public fields beside it are plain per-notification values.
 */
package cn.lorrolor.conversation.receive;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class RemoteNotifyConversationInformation {

    public String converId;
    public String siteId = null;
    public String logo = null;
    public String name;
    /**
     * Starts at -1, unlike type and methodCode, which keep the int default of 0.
     */
    public int status = -1;
    public int type;
    public String creater = null;
    public String customerId = null;
    public String createdTime = null;
    public String startTime = null;
    public String templateId = null;
    public String templateName = null;
    public int methodCode;
    JSONObject conversationInfo;

    private JSONObject jo;

    public RemoteNotifyConversationInformation(JSONObject jo) {
        this.jo = jo;
    }

    /**
     * A null object yields the empty string rather than an exception; any other object is rendered
     * by NBSJSONObjectInstrumentation.toString.
     */
    public String parseConversationInformationJson() {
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
