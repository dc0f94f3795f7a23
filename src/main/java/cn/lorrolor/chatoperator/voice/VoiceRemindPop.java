/*
 * Shows a centred, translucent popup with a large time label above a hint label, and is driven in
 * order by the recorder. onRecordStart resets and shows it, onTouchBottom and onTouchTop switch
 * the hint between two string resources, onVolumeChange fades the time text, onTimeUpdate rewrites
 * it, and onRecordStop dismisses it.
 */
package cn.lorrolor.chatoperator.voice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrolor.xnchatui.R;

/**
 * 录音时屏幕中间的提示框：时长、音量、松开发送或取消
 */
public class VoiceRemindPop {

    private final Context mContext;
    private final PopupWindow mPop;
    private final TextView mTvTime;
    private final TextView mTvHint;

    public VoiceRemindPop(Context context) {
        mContext = context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.parseColor("#99000000"));
        mTvTime = new TextView(context);
        mTvTime.setTextColor(Color.WHITE);
        mTvTime.setTextSize(24);
        mTvHint = new TextView(context);
        mTvHint.setTextColor(Color.WHITE);
        content.addView(mTvTime);
        content.addView(mTvHint);
        mPop = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void onRecordStart() {
        mTvTime.setText("0\"");
        // The popup is shown only when the context is an Activity that is not finishing, because a
        // popup needs a live window to attach to. With any other context the labels still update,
        // but nothing appears.
        if (mContext instanceof android.app.Activity && !((android.app.Activity) mContext).isFinishing()) {
            mPop.showAtLocation(((android.app.Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public void onRecordStop() {
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
    }

    public void onTouchBottom() {
        mTvHint.setText(R.string.xn_voice_release_send);
    }

    public void onTouchTop() {
        mTvHint.setText(R.string.xn_voice_release_cancel);
    }

    public void onVolumeChange(int value) {
        // Alpha is 0.5 plus the volume, capped at 30, divided by 60. For example, volume 0 gives
        // 0.5, 15 gives 0.75, and 30 or more gives 1.0.
        mTvTime.setAlpha(0.5f + Math.min(30, value) / 60f);
    }

    public void onTimeUpdate(int downTime, String seconds) {
        // A downTime of 10 or less is shown as the bare countdown number; otherwise the caller's
        // seconds text is shown. For example, 8 shows "8" and 25 shows seconds.
        mTvTime.setText(downTime <= 10 ? String.valueOf(downTime) : seconds);
    }
}
