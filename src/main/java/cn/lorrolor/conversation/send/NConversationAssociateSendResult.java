/*
 * Builds the reply to an associate request. operation goes into operation_cooperate, which is
 * separate from the operation field used by the video answer. createMsg4Send sets m to 3018 and
 * returns ntCooperateResult().
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 会话关联 (协同/转接) 请求的响应结果
 */
public class NConversationAssociateSendResult extends BaseMsg {

    public NConversationAssociateSendResult(String converid, int operation, String taskid, int cooptype, String description) {
        this.converid = converid;
        this.operation_cooperate = operation;
        this.taskid = taskid;
        this.cooptype = cooptype;
        this.description = description;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteConversationAssociateSendResult;
        return ntCooperateResult();
    }
}
