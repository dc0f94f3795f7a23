/*
 * Stores converid, and stores joinType in joinConversationType. createMsg4Send sets m to 3009 and
 * returns the inherited joinConversation() output.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 加入会话 (客服端)
 */
public class RemoteJoinConversation extends BaseMsg {

    public RemoteJoinConversation(String converid, int joinType) {
        this.converid = converid;
        this.joinConversationType = joinType;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteJoinConversation;
        return joinConversation();
    }
}
