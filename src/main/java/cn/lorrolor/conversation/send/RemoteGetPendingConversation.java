/*
 * Stores rp and page in inherited fields. createMsg4Send also passes both as arguments to
 * ntGetPengdingConversation, after setting m to 3013.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 获取待处理会话 (客服端)
 */
public class RemoteGetPendingConversation extends BaseMsg {

    public RemoteGetPendingConversation(int rp, int page) {
        this.rp = rp;
        this.page = page;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteGetPendingConversation;
        return ntGetPengdingConversation(rp, page);
    }
}
