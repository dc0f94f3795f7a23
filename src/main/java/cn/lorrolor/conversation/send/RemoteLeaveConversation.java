/*
 * Sets m to 3006 and uses the same exitORleaveConversation() builder as the exit request (code
 * 3007), so only m differs between them.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 离开会话 (会话保留)
 */
public class RemoteLeaveConversation extends BaseMsg {

    public RemoteLeaveConversation(String converid) {
        this.converid = converid;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteLeaveConversation;
        return exitORleaveConversation();
    }
}
