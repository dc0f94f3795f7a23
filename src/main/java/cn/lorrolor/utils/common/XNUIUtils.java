/*
 * Converts between dp and pixels using the context's current density, alongside small screen-size,
 * time and audio helpers.
 */
package cn.lorrolor.utils.common;

import android.content.Context;
import android.media.AudioManager;
import android.util.DisplayMetrics;

/**
 * 尺寸换算等界面工具
 */
public class XNUIUtils {

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 6 dp at
        // density 2.75 is 16.5 + 0.5, giving 17 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 17 px at 2.75 is about 6.18, giving 6 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * @return 屏幕的宽、高（像素）
     */
    public static int[] getDevicePixelInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * 当前时间的毫秒数
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 播放语音前暂停其它应用的音乐
     */
    public static void stopBackMusic(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Requests transient audio focus with no listener; nothing in this method abandons the
            // focus afterwards.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }
}
