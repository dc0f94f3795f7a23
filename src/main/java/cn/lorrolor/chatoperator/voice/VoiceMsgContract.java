package cn.lorrolor.chatoperator.voice;

import android.widget.TextView;

/**
 * 按住说话：录音控制与录音状态展示
 */
public class VoiceMsgContract {

    /**
     * Binding with a null button keeps the view but adds no touch handling.
     */
    public interface IVoicePresenter {
        /**
         * @param view          录音状态展示
         * @param btnVoiceRecord 按住说话的按钮
         */
        void bindView(IVoiceView view, TextView btnVoiceRecord);
    }

    public interface IVoiceView {
        void onRecordStart();

        void onRecordStop();

        /**
         * 手指在按钮范围内（松开发送）
         */
        void onTouchBottom();

        /**
         * 手指上滑出按钮（松开取消）
         */
        void onTouchTop();

        /**
         * From VoicePresenterImpl: 0 to 29, scaled from the recorder's peak amplitude.
         */
        void onVolumeChange(int value);

        /**
         * @param downTime 剩余秒数
         * @param seconds  已录时长文字
         */
        void onTimeUpdate(int downTime, String seconds);
    }
}
