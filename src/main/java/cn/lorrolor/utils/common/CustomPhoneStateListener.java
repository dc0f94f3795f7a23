/*
 * Ends an ongoing video chat when the phone starts ringing, by leaving the VideoChatProxy channel
 * if the proxy reports it is starting.
 */
package cn.lorrolor.utils.common;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.lorrolor.videochat.VideoChatProxy;

/**
 * 来电时结束正在进行的视频聊天
 */
public class CustomPhoneStateListener extends PhoneStateListener {

    private Context context;

    public CustomPhoneStateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Only the ringing state acts; idle and off-hook are ignored, and a null context disables
        // the listener entirely.
        if (context != null && state == TelephonyManager.CALL_STATE_RINGING) {
            if (VideoChatProxy.getInstance().isStarting()) {
                VideoChatProxy.getInstance().leaveChannel();
            }
        }
    }
}
