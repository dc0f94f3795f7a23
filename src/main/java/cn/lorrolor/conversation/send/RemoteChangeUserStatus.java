/*
 * Stores the status in status_user. createMsg4Send sets m to 3010 and returns the inherited
 * changeUserStatus() output.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 改变用户在线状态
 */
public class RemoteChangeUserStatus extends BaseMsg {

    public RemoteChangeUserStatus(int status) {
        this.status_user = status;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteChangeUserStatus;
        return changeUserStatus();
    }
}
