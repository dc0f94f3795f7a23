/*
 * Turns touches on the hold-to-talk button into a voice recording. A press starts a MediaRecorder
 * writing an AMR file, and a timer reports volume and time to the view every 200 ms. Lifting the
 * finger stops the recorder and either sends the file through NSDKMsgUtils or deletes it. A
 * non-null mRecorder marks a recording in progress; release sets it back to null.
 */
package cn.lorrolor.chatoperator.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import java.io.File;

/**
 * 按住录音，松开发送，上滑取消；最长 60 秒，不足 1 秒不发送
 */
public class VoicePresenterImpl implements VoiceMsgContract.IVoicePresenter {

    private static final int MAX_SECONDS = 60;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private VoiceMsgContract.IVoiceView mView;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;
    private boolean mCancel;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mRecorder == null) {
                return;
            }
            // Counts whole seconds since the start, truncated, so 59.9 s counts as 59.
            int seconds = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
            try {
                // Maps getMaxAmplitude's range of up to 32767 onto 0 to 29 using integer math. For
                // example, 16384 × 30 / 32768 gives 15.
                mView.onVolumeChange(mRecorder.getMaxAmplitude() * 30 / 32768);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The view gets the seconds left (45 after 15 s) and an elapsed-time label such as 15
            // followed by a double quote.
            mView.onTimeUpdate(MAX_SECONDS - seconds, seconds + "\"");
            // At 60 seconds the recording is stopped and sent, as if the finger had lifted.
            if (seconds >= MAX_SECONDS) {
                stop(false);
            } else {
                mHandler.postDelayed(this, 200);
            }
        }
    };

    public VoicePresenterImpl(Context context) {
        mContext = context;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindView(VoiceMsgContract.IVoiceView view, TextView btnVoiceRecord) {
        mView = view;
        if (btnVoiceRecord == null) {
            return;
        }
        btnVoiceRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A negative y means the finger is above the button's top edge, which
                        // cancels. Only changes in that state are reported to the view.
                        boolean out = event.getY() < 0;
                        if (out != mCancel) {
                            mCancel = out;
                            if (out) {
                                mView.onTouchTop();
                            } else {
                                mView.onTouchBottom();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A system cancel always discards the recording. A lift sends it unless
                        // the last move left the finger above the button.
                        stop(mCancel || event.getAction() == MotionEvent.ACTION_CANCEL);
                        break;
                }
                // Consuming every event keeps MOVE and UP events coming to this listener.
                return true;
            }
        });
    }

    private void start() {
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        // Recordings go to the global util's audio directory when it is set, otherwise to the
        // app's cache directory.
        File dir = new File(globalUtil != null && globalUtil.audiodir != null ? globalUtil.audiodir : mContext.getCacheDir().getPath());
        dir.mkdirs();
        // The file is named with the start time in milliseconds.
        mFile = new File(dir, System.currentTimeMillis() + ".amr");
        mCancel = false;
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getPath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing leaves mRecorder null, so the UP that follows does nothing in stop.
            release();
            return;
        }
        mStartTime = System.currentTimeMillis();
        mView.onRecordStart();
        // The UI starts in the release-to-send state, which matches mCancel being reset above.
        mView.onTouchBottom();
        mHandler.post(mTick);
    }

    private void stop(boolean cancel) {
        // Returns here when no recording is in progress, as after a failed start or the 60-second
        // auto-stop, so a later UP is ignored.
        if (mRecorder == null) {
            return;
        }
        mHandler.removeCallbacks(mTick);
        // The length is measured before stopping, and fractions count, so 0.8 s falls under the
        // 1-second minimum.
        float length = (System.currentTimeMillis() - mStartTime) / 1000f;
        try {
            mRecorder.stop();
        } catch (Exception e) {
            // MediaRecorder.stop throws when no valid data was recorded, as with a very short
            // press. The recording is then treated as cancelled.
            cancel = true;
        }
        release();
        mView.onRecordStop();
        if (cancel || length < 1) {
            mFile.delete();
        } else {
            // The duration sent is rounded to whole seconds: 1.4 s sends 1, and 2.5 s sends 3.
            NSDKMsgUtils.getInstance().sendVoiceMsg(mFile.getPath(), Math.round(length));
        }
    }

    private void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
