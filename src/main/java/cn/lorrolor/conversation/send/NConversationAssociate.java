/*
 * Builds a conversation-associate request. The constructor copies its arguments into inherited
 * BaseMsg fields, and createMsg4Send sets m to 3017 before returning the inherited ntCooperate()
 * output.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 会话关联 (协同/转接) 请求
 */
public class NConversationAssociate extends BaseMsg {

    /**
     * 关联的目标: targetid 客服或组的 id, type 目标类型
     */
    public static class NCooperateTargets {
        public String targetid;
        public int type;

        /**
         * For example, targetid "a" with type 1 gives {targetid=a, type=1}, and a null id appears
         * as null.
         */
        @Override
        public String toString() {
            return "{targetid=" + targetid + ", type=" + type + "}";
        }
    }

    public NConversationAssociate(String converid, String taskid, String vistorname, int cooptype, String description, NCooperateTargets[] targets) {
        this.converid = converid;
        this.taskid = taskid;
        this.vistorname = vistorname;
        this.cooptype = cooptype;
        this.description = description;
        // The targets array is stored by reference, not copied.
        this.targets_cooperate = targets;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteConversationAssociate;
        return ntCooperate();
    }
}
