/*
 * Builds the message that moves a customer from the robot to a human reception group. It packs the
 * conversation id, customer id and template id into an NJSONObject and passes that to
 * BaseMsg.ntRobotSwitch.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NJSONObject;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 模板组机器人转到接待组人
 */

public class RemoteRobotSwitchArtificial extends BaseMsg {
    //    客户ID
    public String customerid;
    //    客户当前要转人工的模板ID
    public String templateid;

    public RemoteRobotSwitchArtificial(String converId, String customerId, String templateId) {
        // converid is inherited from BaseMsg; only customerid and templateid are declared in this
        // class.
        this.converid = converId;
        this.customerid = customerId;
        this.templateid = templateId;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteRobotSwitchArtificial;
        NJSONObject jso = new NJSONObject();
        try {
            jso.put("converid", converid);
            jso.put("customerid", customerid);
            jso.put("templateid", templateid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If a put fails, the error is only logged and the partly filled object is still sent.
        return super.ntRobotSwitch(jso);
    }
}
