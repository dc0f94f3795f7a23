/*
 * Speech-to-text edit page. It reserves 235 dp, and on every visibility change it tells the panel
 * handler to start or stop recognition, after the base class's height request.
 */
package cn.lorrolor.chatoperator.stt;

import android.os.Message;

import cn.lorrolor.chatoperator.base.EmptyFragment;

/**
 * 语音识别编辑状态：识别结果写入输入框后再由用户发送，扩展区显示时开始识别
 */
public class SttEditFragment extends EmptyFragment {

    @Override
    public float getContainerHeight() {
        return 235;
    }

    @Override
    public void onVisiabilityChanged(boolean visiable) {
        super.onVisiabilityChanged(visiable);
        if (mExtensionHandler != null) {
            // 7 开启识别，8 关闭识别
            mExtensionHandler.sendMessage(Message.obtain(mExtensionHandler, visiable ? 7 : 8));
        }
    }
}
