package cn.lorrolor.videochat;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 视频通话代理。本应用没有打包音视频引擎 (RTC SDK), 所以这里只记录通话状态与时长,
 * 不采集也不显示画面。
 */
public class VideoChatProxy {

    private static VideoChatProxy instance;

    private IChatVideoStatusChangeListener listener;
    private volatile boolean starting;
    private long startTime;

    public static synchronized VideoChatProxy getInstance() {
        if (instance == null) {
            instance = new VideoChatProxy();
        }
        return instance;
    }

    public void init(Context context, IChatVideoStatusChangeListener listener) {
        this.listener = listener;
    }

    public void setupLocalVideo(Context context, FrameLayout container) {
    }

    public void setupRemoteVideo(Context context, FrameLayout container) {
    }

    public void joinChannel(String channel) {
        if (!starting) {
            starting = true;
            startTime = System.currentTimeMillis();
        }
    }

    public boolean isStarting() {
        return starting;
    }

    /**
     * 通话时长 (秒), 未在通话中为 0
     */
    public int getChatVideoTime() {
        return starting ? (int) ((System.currentTimeMillis() - startTime) / 1000) : 0;
    }

    public void muteLocalAudioStream(boolean muted) {
    }

    public void muteLocalVideoStream(boolean muted) {
    }

    public void switchCamera() {
    }

    public void levelChannel() {
        starting = false;
        startTime = 0;
    }

    public void destroyIChatVideoStatusChangeListener() {
        listener = null;
    }
}
