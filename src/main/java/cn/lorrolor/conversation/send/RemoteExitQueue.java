/*
 * Stores headto. createMsg4Send sets m to 3008 and returns the inherited exitQueue() output.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 退出排队
 */
public class RemoteExitQueue extends BaseMsg {

    public RemoteExitQueue(int headto) {
        this.headto = headto;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteExitQueue;
        return exitQueue();
    }
}
