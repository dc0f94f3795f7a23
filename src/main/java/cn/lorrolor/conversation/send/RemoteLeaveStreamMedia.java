/*
 * Stores converid, taskid, description and a long time. createMsg4Send sets m to 3021 and returns
 * the inherited leaveStreamMedia() output.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 离开视频
 */
public class RemoteLeaveStreamMedia extends BaseMsg {

    public RemoteLeaveStreamMedia(String converid, String taskid, String description, long time) {
        this.converid = converid;
        this.taskid = taskid;
        this.description = description;
        this.time = time;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteLeaveStreamMedia;
        return leaveStreamMedia();
    }
}
