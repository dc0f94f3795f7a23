/*
 * Stores converid, taskid, tasktype and description. createMsg4Send sets m to 3019 and returns the
 * inherited streamMedia() output.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 发起视频
 */
public class RemoteStreamMedia extends BaseMsg {

    public RemoteStreamMedia(String converid, String taskid, int tasktype, String description) {
        this.converid = converid;
        this.taskid = taskid;
        this.tasktype = tasktype;
        this.description = description;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteStreamMedia;
        return streamMedia();
    }
}
