/*
 * Lazily created singleton that holds the call state. joinChannel stores the channel, marks the
 * call as running and stamps the start time; leaveChannel clears all three, so getChatVideoTime
 * counts only between those two calls. The setup methods give each container a fresh SurfaceView.
 * Mute and camera choices are kept here as plain fields.
 */
package cn.lorrolor.videochat;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * 音视频通话的入口：通话的频道、开始时间和本地音视频开关。
 * 画面由应用集成的音视频引擎渲染到这里放入的 SurfaceView 上
 */
public class VideoChatProxy {

    private static VideoChatProxy instance;
    private IChatVideoStatusChangeListener listener;
    private String channel;
    private long startTime;
    private boolean starting;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    /**
     * switchCamera flips this between 1 and 0.
     */
    private int frontCamera = 1;

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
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
        addSurface(context, container);
    }

    public void setupRemoteVideo(Context context, FrameLayout container) {
        addSurface(context, container);
    }

    private void addSurface(Context context, FrameLayout container) {
        if (container == null) {
            return;
        }
        // Clearing first keeps exactly one surface per container when setup is repeated.
        container.removeAllViews();
        container.addView(new SurfaceView(context));
    }

    public void joinChannel(String channel) {
        this.channel = channel;
        starting = true;
        startTime = System.currentTimeMillis();
    }

    /**
     * 通话是否进行中
     */
    public boolean isStarting() {
        return starting;
    }

    /**
     * @return 已通话的秒数，未在通话时为 0
     */
    public int getChatVideoTime() {
        // For example, 65,400 ms after joining this returns 65, because the integer division drops
        // the remainder.
        return starting ? (int) ((System.currentTimeMillis() - startTime) / 1000) : 0;
    }

    public void muteLocalAudioStream(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteLocalVideoStream(boolean mute) {
        localVideoMuted = mute;
    }

    public void switchCamera() {
        frontCamera = 1 - frontCamera;
    }

    /**
     * 离开频道
     */
    public void leaveChannel() {
        starting = false;
        channel = null;
        startTime = 0;
    }

    public void destroyIChatVideoStatusChangeListener() {
        // Drops the listener reference stored by init.
        listener = null;
    }
}
