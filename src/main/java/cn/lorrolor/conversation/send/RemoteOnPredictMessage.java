/*
 * Stores the text in message. createMsg4Send sets m to 3004 and returns the inherited predictMsg()
 * output.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 访客正在输入的内容 (消息预知)
 */
public class RemoteOnPredictMessage extends BaseMsg {

    public RemoteOnPredictMessage(String message) {
        this.message = message;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteOnPredictMessage;
        return predictMsg();
    }
}
