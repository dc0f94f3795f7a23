package cn.lorrolor.videochat;

/**
 * 视频通话状态回调 (由视频页实现)
 */
public interface IChatVideoStatusChangeListener {
    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onUserOffline(int uid, int reason);

    void onUserMuteVideo(int uid, boolean muted);

    void netError();

    int getVideoProfile();
}
