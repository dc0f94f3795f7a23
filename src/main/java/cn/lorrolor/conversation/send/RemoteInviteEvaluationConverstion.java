/*
 * Sets m to 3016 but builds with exitORleaveConversation(), the builder also used for leaving and
 * exiting, so only m marks this message as an invitation.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 客服邀请访客评价
 */
public class RemoteInviteEvaluationConverstion extends BaseMsg {

    public RemoteInviteEvaluationConverstion(String converid) {
        this.converid = converid;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteInviteEvaluationConverstion;
        return exitORleaveConversation();
    }
}
