/*
 * Callbacks for a video call's remote video, mute, offline and network events, plus a query for
 * the profile to use for local video.
 */
package cn.lorrolor.videochat;

/**
 * 音视频通话的状态回调
 */
public interface IChatVideoStatusChangeListener {

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onUserMuteVideo(int uid, boolean muted);

    void onUserOffline(int uid, int reason);

    void netError();

    /**
     * 本地视频的分辨率档位
     */
    int getVideoProfile();
}
