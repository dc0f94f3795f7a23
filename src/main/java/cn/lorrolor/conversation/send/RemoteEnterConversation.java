/*
 * Stores the conversation id. createMsg4Send sets m to 3005 and returns the inherited
 * enterConversation() output.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 进入会话
 */
public class RemoteEnterConversation extends BaseMsg {

    public RemoteEnterConversation(String converid) {
        this.converid = converid;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteEnterConversation;
        return enterConversation();
    }
}
