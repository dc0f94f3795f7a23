// Stand-in for NetEase NELivePlayer's NEMediaPlayer (a JNI-backed player; no host build exists). It is a device that
// decodes nothing: it takes a data source and reports its states through the listeners on the main thread.
// prepareAsync() -> onPrepared (onError when there is no source); start() -> playing, onInfo(NELP_FIRST_VIDEO_RENDERED);
// a live stream (rtmp/rtsp, or an .flv/.m3u8 feed) then plays until stopped, any other source has no media to play
// and reports onCompletion at once. The down-tactics callbacks from NEDownTactics tune buffering, which this player
// does not do.
package com.netease.neliveplayer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.util.Locale;

public class NEMediaPlayer {

    public static final int NELP_FIRST_VIDEO_RENDERED = 3;
    public static final int NELP_EN_UNKNOWN_ERROR = -10000;

    public interface OnPreparedListener {
        void onPrepared(NEMediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(NEMediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(NEMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(NEMediaPlayer mp, int what, int extra);
    }

    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, PLAYING = 3, PAUSED = 4, COMPLETED = 5,
            STOPPED = 6, RELEASED = 7;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private int state = IDLE;
    private int logLevel;
    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    /**
     * This is a fixed string, while the SDK reports its own version.
     */
    public String getVersion() {
        return "stand-in";
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void setDataSource(String path) {
        dataSource = path;
        state = IDLE;
    }

    /**
     * The holder is ignored here, while the SDK player renders video into it.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void prepareAsync() {
        state = PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != PREPARING) {
                    return;
                }
                if (TextUtils.isEmpty(dataSource)) {
                    state = IDLE;
                    if (onErrorListener != null) {
                        onErrorListener.onError(NEMediaPlayer.this, NELP_EN_UNKNOWN_ERROR, 0);
                    }
                    return;
                }
                state = PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(NEMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        if (state != PREPARED && state != PAUSED && state != COMPLETED) {
            return;
        }
        boolean resumed = state == PAUSED;
        state = PLAYING;
        if (resumed) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != PLAYING) {
                    return;
                }
                if (onInfoListener != null) {
                    onInfoListener.onInfo(NEMediaPlayer.this, NELP_FIRST_VIDEO_RENDERED, 0);
                }
                if (!isLiveStream()) {
                    state = COMPLETED;
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(NEMediaPlayer.this);
                    }
                }
            }
        });
    }

    public void pause() {
        if (state == PLAYING) {
            state = PAUSED;
        }
    }

    public void stop() {
        if (state != RELEASED) {
            state = STOPPED;
        }
    }

    public void release() {
        state = RELEASED;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    /**
     * Always 0 in this stub, as nothing is decoded, while the SDK reports the media's length and
     * position.
     */
    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return 0;
    }

    private boolean isLiveStream() {
        String source = dataSource.toLowerCase(Locale.ROOT);
        return source.startsWith("rtmp://") || source.startsWith("rtsp://") || source.contains(".flv")
                || source.contains(".m3u8");
    }

    void onDownTacticsError() {
    }

    void onDownTacticsFinished(boolean useIpCenterSchedule, int launchDelay, int bufferTime, int jitterBufferSize,
                               int jitterBufferMin, int jitterBufferMax, int jitterBufferUpDuration,
                               int jitterBufferDownDuration, int jitterBufferUpH, int jitterBufferUpL,
                               int jitterBufferDown, int flushBufferSize, int flushBufferDurationH,
                               int flushBufferDurationM, int flushBufferDurationL, int aBufferTime,
                               int aJitterBufferSize, int aJitterBufferMin, int aJitterBufferMax,
                               int aJitterBufferUpDuration, int aJitterBufferDownDuration, int aJitterBufferUpH,
                               int aJitterBufferUpL, int aJitterBufferDown, int aFlushBufferSize,
                               int aFlushBufferDurationH, int aFlushBufferDurationM, int aFlushBufferDurationL) {
    }
}
