/*
 * Drives the IM connection from events. newEvent, synchronized on the class, is the single entry
 * point for UI, network and login events. It updates the sImAvaliable flag, starts a login on the
 * shared thread pool when the link is down and the network is valid, and schedules or cancels a
 * delayed disconnect on a daemon Timer. Login results come back through IM_CALLBACK_DISPATCHER,
 * which feeds them into newEvent before passing them to the registered listener, so the listener
 * sees the updated flag.
 */
package cn.lorrolor.imfsm;

import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.imcloud.NIMManager;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.manager.io.OnIMCallback;
import cn.lorrolor.manager.io.OnImStatusChangeListener;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.utils.NetworkNotifier;

import java.util.Timer;
import java.util.TimerTask;

/**
 * IM 生命周期: 按事件 ({@link NImEvent}) 与业务条件 ({@link NBusinessConditionQuerier}) 决定何时连接、何时断开 IM,
 * 并把连接状态转给监听者 (SDKCoreManager)。
 */
public class NImLifecycleManager {

    /**
     * volatile because isImAvaliable and the login callback read it without the class lock.
     */
    private static volatile boolean sImAvaliable;
    /**
     * There is only one listener, and registering again replaces it.
     */
    private static OnImStatusChangeListener sListener;
    private static Timer sTimer;
    /**
     * At most one disconnect is pending, because scheduleDisconnect cancels the previous one
     * first.
     */
    private static TimerTask sDisconnectTask;

    /**
     * NIMManager 的登录状态回调
     */
    public static final OnIMCallback IM_CALLBACK_DISPATCHER = new OnIMCallback() {
        @Override
        public void onLoginStatus(int loginStatus) {
            // Any status other than LOGIN_SUCCESS, for example DISCONNECTED (20), counts as a
            // failure and clears the flag. newEvent runs first, so the listener gets the updated
            // value.
            newEvent(loginStatus == NImLifecycleStatus.LOGIN_SUCCESS ? NImEvent.IM_CONNECT_SUCCESS : NImEvent.IM_CONNECT_FAILED);
            // Read once, so the null check and the call use the same listener.
            OnImStatusChangeListener listener = sListener;
            if (listener != null) {
                listener.onImStatus(sImAvaliable, loginStatus);
            }
        }
    };

    /**
     * 网络变化
     */
    public static final NetworkNotifier.OnNetworkChangeListener NET_LISTENER = new NetworkNotifier.OnNetworkChangeListener() {
        @Override
        public void onNetworkChange(boolean connected) {
            if (connected) {
                newEvent(NImEvent.NETWORK_RESTORE);
            } else {
                // Losing the network only records the time; no disconnect happens here.
                NBusinessConditionQuerier.setNetInvalidTime(System.currentTimeMillis());
            }
        }
    };

    public static void registerListener(OnImStatusChangeListener listener) {
        sListener = listener;
    }

    public static boolean isImAvaliable() {
        return sImAvaliable;
    }

    /**
     * Synchronized on the class, which is the same lock the disconnect task takes. Events without
     * a case are only logged.
     */
    public static synchronized void newEvent(int event) {
        NLogger.t("IM生命周期").i("事件: %s, IM可用: %s", NImEvent.Helper.name(event), sImAvaliable);
        switch (event) {
            case NImEvent.SEND_MSG:
                // Sending a message connects regardless of chat history.
                cancelDisconnect();
                connectIfNeeded(event);
                break;
            case NImEvent.ENTER_CHAT_WINDOW:
                cancelDisconnect();
                if (sImAvaliable && sListener != null) {
                    // IM 已连接 (如再次打开聊窗): 与新连上时一样告知可用, 聊窗 (loginIM 的回调) 才会请求客服
                    sListener.onImStatus(true, NImLifecycleStatus.LOGIN_SUCCESS);
                } else {
                    connectIfNeeded(event);
                }
                break;
            case NImEvent.BACK_TO_FORE:
            case NImEvent.NETWORK_RESTORE:
                // 回到前台或网络恢复时, 只为聊过天 (或设置了自动连接) 的访客恢复 IM
                cancelDisconnect();
                if (NBusinessConditionQuerier.hasChatted() || NBusinessConditionQuerier.isAutoConnect()) {
                    connectIfNeeded(event);
                }
                break;
            case NImEvent.RECEIVE_MSG:
                NBusinessConditionQuerier.updateChatStatus(true);
                break;
            case NImEvent.LEAVE_CHAT_WINDOW:
                // Each new countdown replaces a pending one, so the latest leave or background
                // event decides the timing.
                scheduleDisconnect(NBusinessConditionQuerier.FOREGROUND_IM_COUNTDOWN);
                break;
            case NImEvent.FORE_TO_BACK:
                scheduleDisconnect(NBusinessConditionQuerier.BACKGROUND_IM_COUNTDOWN);
                break;
            case NImEvent.IM_CONNECT_SUCCESS:
                sImAvaliable = true;
                break;
            case NImEvent.IM_CONNECT_FAILED:
                sImAvaliable = false;
                break;
            case NImEvent.VIDEO_CHAT_START:
                NBusinessConditionQuerier.updateVideoChattingStatus(true);
                cancelDisconnect();
                break;
            case NImEvent.VIDEO_CHAT_STOP:
                // Stopping a video chat does not reschedule a disconnect.
                NBusinessConditionQuerier.updateVideoChattingStatus(false);
                break;
            case NImEvent.DISCONNECT_AT_ONCE:
                // An immediate disconnect also drops any pending countdown.
                cancelDisconnect();
                disconnect();
                break;
        }
    }

    private static void connectIfNeeded(final int event) {
        // Skipped when the IM is already connected or the network is not valid.
        if (!sImAvaliable && NBusinessConditionQuerier.isNetValid()) {
            // 连接会阻塞 (NIMLogicManager 等候长连接的结果), 而结果的回调也要进入 newEvent: 不在持锁时连接
            NtThreadPools.getInstance().getThread().execute(new Runnable() {
                @Override
                public void run() {
                    SDKCoreManager.getInstance().autoLoginIM(event);
                }
            });
        }
    }

    private static void disconnect() {
        // Callers hold the class lock, so this flag update cannot interleave with newEvent.
        NIMManager.getInstance().disconnectXNIMCC();
        sImAvaliable = false;
    }

    /**
     * 离开聊窗或切到后台后, 倒计时结束时仍不在聊窗、不在视频通话中才断开 IM
     */
    private static void scheduleDisconnect(long countdown) {
        cancelDisconnect();
        if (sTimer == null) {
            sTimer = new Timer("NImLifecycle", true);
        }
        sDisconnectTask = new TimerTask() {
            @Override
            public void run() {
                // Uses the same lock as newEvent, so the check and the disconnect run as one step
                // against incoming events.
                synchronized (NImLifecycleManager.class) {
                    if (!NBusinessConditionQuerier.inChatWindow() && !NBusinessConditionQuerier.onVideoChatting()) {
                        disconnect();
                    }
                    // Cleared after running, so the field only refers to a pending task.
                    sDisconnectTask = null;
                }
            }
        };
        sTimer.schedule(sDisconnectTask, countdown);
    }

    private static void cancelDisconnect() {
        if (sDisconnectTask != null) {
            sDisconnectTask.cancel();
            sDisconnectTask = null;
        }
    }
}
