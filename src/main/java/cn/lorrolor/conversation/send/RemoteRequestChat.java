/*
 * Sets no fields of its own. createMsg4Send sets m to 3001 and returns the inherited
 * requestChatMsg() output.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 请求客服
 */
public class RemoteRequestChat extends BaseMsg {

    public RemoteRequestChat() {

    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteRequestChat;
        return requestChatMsg();
    }
}
