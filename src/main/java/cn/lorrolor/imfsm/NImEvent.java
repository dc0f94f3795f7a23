/*
 * Integer event codes 1 to 12 that are fed to NImStateMachine.onEvent, covering messaging, chat
 * window, foreground and background, connection, video call and network changes. Interface fields
 * are implicitly public static final, so callers use them as plain constants. The nested Helper
 * turns a code into a Chinese display name, e.g. for logs.
 */
package cn.lorrolor.imfsm;

/**
 * API：作为{@link NImStateMachine#onEvent(int)}的入参
 */

public interface NImEvent {

    /**
     * 发送消息
     */
    int SEND_MSG = 1;

    /**
     * 收到消息
     */
    int RECEIVE_MSG = 2;

    /**
     * 进入聊天窗口
     */
    int ENTER_CHAT_WINDOW = 3;

    /**
     * 离开聊天窗口
     */
    int LEAVE_CHAT_WINDOW = 4;

    /**
     * 后台切前台
     */
    int BACK_TO_FORE = 5;

    /**
     * 前台切后台
     */
    int FORE_TO_BACK = 6;

    /**
     * IM连接成功
     */
    int IM_CONNECT_SUCCESS = 7;

    /**
     * IM连接失败
     */
    int IM_CONNECT_FAILED = 8;

    /**
     * 视频通话开始
     */
    int VIDEO_CHAT_START = 9;

    /**
     * 视频通话结束
     */
    int VIDEO_CHAT_STOP = 10;

    /**
     * 网络连接恢复
     */
    int NETWORK_RESTORE = 11;

    /**
     * 主动断开im
     */
    int DISCONNECT_AT_ONCE = 12;

    /**
     * A class nested in an interface is implicitly public and static, so it is called as
     * NImEvent.Helper.name without an instance.
     */
    class Helper {
        public static String name(int event) {
            // Compares the code against each constant in turn and returns the first match; any
            // value outside 1 to 12, e.g. 0 or 13, falls through to the unknown-event name.
            return event == SEND_MSG ? "发送消息" :
                    event == RECEIVE_MSG ? "接收消息" :
                            event == ENTER_CHAT_WINDOW ? "进入聊窗" :
                                    event == LEAVE_CHAT_WINDOW ? "离开聊窗" :
                                            event == BACK_TO_FORE ? "后台切前台" :
                                                    event == FORE_TO_BACK ? "前台切后台" :
                                                            event == IM_CONNECT_SUCCESS ? "IM连接成功" :
                                                                    event == IM_CONNECT_FAILED ? "IM连接断开" :
                                                                            event == VIDEO_CHAT_START ? "视频通话开始" :
                                                                                    event == VIDEO_CHAT_STOP ? "视频通话结束" :
                                                                                            event == NETWORK_RESTORE ? "网络连接恢复" :
                                                                                                    event == DISCONNECT_AT_ONCE ? "主动断开" : "未知事件";
        }
    }
}
