/*
 * Sets no fields of its own. createMsg4Send sets m to 3002 and returns the inherited
 * operatorConversation() output.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 获取当前会话的用户信息
 */
public class RemoteGetUser extends BaseMsg {

    public RemoteGetUser() {

    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteGetUser;
        return operatorConversation();
    }
}
