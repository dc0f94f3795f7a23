/*
 * Stores target. createMsg4Send sets m to 3011 and returns the inherited getuserConversation()
 * output.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 获取用户的会话
 */
public class RemoteGetUserConversation extends BaseMsg {

    public RemoteGetUserConversation(String target) {
        this.target = target;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteGetUserConversation;
        return getuserConversation();
    }
}
