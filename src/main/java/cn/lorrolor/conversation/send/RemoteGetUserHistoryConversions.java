/*
 * Stores rp, page and converid in inherited fields. createMsg4Send sets m to 3012 and returns the
 * inherited getHistoryMsg() output, which is called with no arguments.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 获取用户的历史会话 (分页, 见 BaseMsg.page/rp)
 */
public class RemoteGetUserHistoryConversions extends BaseMsg {

    public RemoteGetUserHistoryConversions(int rp, int page, String converid) {
        this.rp = rp;
        this.page = page;
        this.converid = converid;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteGetUserHistoryConversions;
        return getHistoryMsg();
    }
}
