/*
 * The default method lets implementers ignore interception changes unless they override it.
 */
package cn.lorrolor.chatoperator.base;

/**
 * 输入面板的扩展状态及状态切换事件
 */
public interface IChatOperatorEvent {

    enum ExtensionStatus {
        HIDE, INPUT, VOICE, STT_EDIT, STT_SEND, EMOJI, PLUS, ALBUM
    }

    /**
     * 录音中拦截（或放开）状态切换
     */
    default void onInterceptStatusChanged(boolean intercept) {
    }
}
