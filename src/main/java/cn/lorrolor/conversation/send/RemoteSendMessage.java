/*
 * Wraps an outgoing chat message whose payload arrives as a JSON string. The constructors read
 * createTime from it and take the template id either from the current GlobalUtil or from the
 * caller. createMsg4Send re-reads the JSON, copies the fields for message types 11 to 14 into the
 * inherited fields and lets BaseMsg build the final string.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RemoteSendMessage extends BaseMsg {
    /**
     * message 为 JSON 字符串，发送时按 msgtype 取出字段：
     * 11 message
     * 12 message、url、sourceurl、size
     * 13 message、sourceurl、url、duration
     * 14 message、url、sourceurl、duration
     */
    public RemoteSendMessage(String converid, int msgtype, String message, int superMsgType, String messageid) {
        this.converid = converid;
        this.msgtype = msgtype;
        this.message = message;
        this.messageid = messageid;
        this.superMsgType = superMsgType;
        // A payload without createTime, or one that is not JSON, leaves createat unchanged and
        // only logs the error.
        try {
            JSONObject jso = new JSONObject(this.message);
            this.createat = (jso.getLong("createTime"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without a GlobalUtil, templateId keeps whatever value it inherited.
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        if (globalUtil != null) {
            this.templateId = globalUtil.templateId;
        }
    }

    //带templateId的构造函数
    public RemoteSendMessage(String converid, int msgtype, String message, int superMsgType, String messageid, String templateId) {
        this.converid = converid;
        this.msgtype = msgtype;
        this.message = message;
        this.messageid = messageid;
        this.superMsgType = superMsgType;
        try {
            JSONObject jso = new JSONObject(this.message);
            this.createat = (jso.getLong("createTime"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.templateId = templateId;
    }

    @Override
    public String createMsg4Send() {
        this.m = NMsgCode.remoteSendMessage;
        try {
            // message is replaced below by its inner "message" field. A second call would
            // therefore parse that text rather than the original JSON.
            JSONObject jso = NBSJSONObjectInstrumentation.init(message);
            if (jso.has("createTime")) {
                createat = jso.getLong("createTime");
            }
            // For any type other than 11 to 14, message stays the whole JSON string. size is read
            // as a string, and duration defaults to 0 when absent.
            if (11 == msgtype) {
                this.message = jso.optString("message");
            } else if (12 == msgtype) {
                this.message = jso.optString("message");
                url = jso.optString("url");
                sourceurl = jso.optString("sourceurl");
                size = jso.optString("size");
            } else if (13 == msgtype) {
                this.message = jso.optString("message");
                sourceurl = jso.optString("sourceurl");
                url = jso.optString("url");
                duration = jso.optInt("duration");
            } else if (14 == msgtype) {
                this.message = jso.optString("message");
                url = jso.optString("url");
                sourceurl = jso.optString("sourceurl");
                duration = jso.optInt("duration");
            }
        } catch (Exception e) {
        }
        // Parse errors are ignored above, so the base class builds the message from the fields as
        // they currently stand.
        return super.createMsg4Send();
    }
}
