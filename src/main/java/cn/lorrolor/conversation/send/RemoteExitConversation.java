/*
 * Sets m to 3007 and builds with exitORleaveConversation(), the same builder used by the leave and
 * invite-evaluation requests, so only m tells them apart.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 退出会话 (结束会话)
 */
public class RemoteExitConversation extends BaseMsg {

    public RemoteExitConversation(String converid) {
        this.converid = converid;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteExitConversation;
        return exitORleaveConversation();
    }
}
