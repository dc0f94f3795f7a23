/*
 * Holds one chat image with the id of its message and its local and remote locations; it is
 * Serializable.
 */
package cn.lorrolor.uiview;

import java.io.Serializable;

/**
 * 聊窗中的一张图片：本地路径与远程地址，看大图时按消息顺序浏览
 */
public class ImgListBean implements Serializable {

    private String msgId;
    private String localPath;
    private String remotePath;

    public ImgListBean(String msgId, String localPath, String remotePath) {
        this.msgId = msgId;
        this.localPath = localPath;
        this.remotePath = remotePath;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only msgId, so two beans for the same message match even with different
        // paths. A bean with a null msgId equals nothing, not even itself.
        return o instanceof ImgListBean && msgId != null && msgId.equals(((ImgListBean) o).msgId);
    }

    @Override
    public int hashCode() {
        // A null msgId hashes to 0, which keeps hashCode consistent with equals for equal ids.
        return msgId == null ? 0 : msgId.hashCode();
    }
}
