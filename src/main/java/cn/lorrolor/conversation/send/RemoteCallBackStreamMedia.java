/*
 * Builds the answer to a video invitation. The constructor fills converid, taskid, operation and
 * description, and createMsg4Send sets m to 3020 before returning the inherited
 * callBackStreamMedia() output.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

/**
 * 回应视频邀请
 */
public class RemoteCallBackStreamMedia extends BaseMsg {

    public RemoteCallBackStreamMedia(String converid, String taskid, int operation, String description) {
        this.converid = converid;
        this.taskid = taskid;
        this.operation = operation;
        this.description = description;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteCallBackStreamMedia;
        return callBackStreamMedia();
    }
}
