/*
 * Static holder of the facts NImStateMachine decides on. Chat and video flags and the network-loss
 * time are pushed in through public setters, and the four timeouts are public mutable millisecond
 * values. The package-private queries combine these with live state read from NetworkNotifier,
 * LifecycleHandler, NImLifecycleManager and SDKCoreManager. All state is static and shared by
 * every caller.
 */
package cn.lorrolor.imfsm;

import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.utils.LifecycleHandler;
import cn.lorrolor.utils.NetworkNotifier;

/**
 * 为{@link NImStateMachine}提供决策的业务数据
 */

public class NBusinessConditionQuerier {

    static final long AT_ONCE_IM_COUNTDOWN = 1; // 立刻断后台IM

    /**
     * 聊天记录标志
     */
    private static boolean sHasChatted;

    /**
     * t点网络断开
     */
    private static long sLastNetInvalidTimeMillis;

    /**
     * 在视频聊天
     */
    private static boolean sOnVideoChatting;

    /**
     * 退出后台到断开IM的间隔
     */
    public static long BACKGROUND_TIMEOUT = 10 * 60 * 1000;

    /**
     * 网络断开到断开IM的间隔
     */
    public static long NET_INVALID_TIMEOUT = 10 * 60 * 1000;

    /**
     * 前台存活时间
     */
    public static long FOREGROUND_IM_COUNTDOWN = 10 * 60 * 1000;

    /**
     * 后台存活时间
     */
    public static long BACKGROUND_IM_COUNTDOWN = 10 * 60 * 1000;

    public static void updateChatStatus(boolean hasChatted) {
        sHasChatted = hasChatted;
    }

    public static void updateVideoChattingStatus(boolean onVideoChatting) {
        sOnVideoChatting = onVideoChatting;
    }

    /**
     * Expects epoch milliseconds, since tooLongNetInvalid subtracts it from
     * System.currentTimeMillis.
     */
    public static void setNetInvalidTime(long time) {
        sLastNetInvalidTimeMillis = time;
    }

    static boolean isNetValid() {
        return NetworkNotifier.hasConnected();
    }

    static boolean isImAvaliable() {
        return NImLifecycleManager.isImAvaliable();
    }

    static boolean isAutoConnect() {
        // True only when autoconnect is exactly 1; any other value counts as off.
        return SDKCoreManager.getInstance().getConversationManager().autoconnect == 1;
    }

    static boolean hasChatted() {
        return sHasChatted;
    }

    static boolean tooLongInBackground() {
        // With the default 600000 ms, going to background at time t gives true from t + 600001 ms
        // on; exactly 600000 ms is still false.
        return System.currentTimeMillis() - LifecycleHandler.getLastAlteredIntoBackgroundTime() > BACKGROUND_TIMEOUT;
    }

    static boolean inChatWindow() {
        return LifecycleHandler.isInChatWindow();
    }

    static boolean inForeground() {
        return LifecycleHandler.isApplicationInForeground();
    }

    static boolean tooLongNetInvalid() {
        // If setNetInvalidTime was never called the stored time is 0, so the difference is the
        // whole current epoch time and this returns true.
        return System.currentTimeMillis() - sLastNetInvalidTimeMillis > NET_INVALID_TIMEOUT;
    }

    /**
     * 是否在视频聊天
     */
    static boolean onVideoChatting() {
        return sOnVideoChatting;
    }
}
