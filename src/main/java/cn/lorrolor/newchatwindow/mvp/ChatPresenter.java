/*
 * Presenter for the chat window: it takes callbacks from the chat SDK core (NSDKMsgUtils), the
 * video-chat listener and the video-timer observer, and turns them into calls on ChatActivity. It
 * also starts SDK work such as settings, login, waiter requests, history and goods lookups.
 * Start-up runs in a fixed chain: onCreatView resets state and calls initData and then getConfig;
 * the settings result in onNotifySettingsInfo triggers initConnection; a successful login then
 * requests a waiter, whose answer comes back through onNotifyConversationInfo. Work that touches
 * the activity is posted with runOnUiThread, and SDK housekeeping runs on a pooled thread. Flags
 * such as isLoadGoods, isGiveUPQuene and goodIsShow are shared between these callbacks and gate
 * one-time actions.
 */
package cn.lorrolor.newchatwindow.mvp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.lorrolor.api.inf.outer.OnChatVideoMsgListener;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.chatuicore.XNChatUICoreListener;
import cn.lorrolor.chatvideo.VideoWaitingActivity;
import cn.lorrolor.cockroach.CockroachManger;
import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.conversation.cManager.ConversationInfo;
import cn.lorrolor.conversation.msgutil.MsgUtils;
import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.manager.inf.outer.LorrolorCoreCallback;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.newchatwindow.ChatActivity;
import cn.lorrolor.newchatwindow.adapter.bubble.BubbleTool;
import cn.lorrolor.push.IPushManager;
import cn.lorrolor.push.PushManagerFactory;
import cn.lorrolor.settings.NEvaluationConfig;
import cn.lorrolor.utils.LifecycleHandler;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.CustomPhoneStateListener;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.common.TimeTool;
import cn.lorrolor.utils.common.ToastUtils;
import cn.lorrolor.utils.common.XNTimer;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.utils.entity.ObMsgBean;
import cn.lorrolor.videochat.VideoChatProxy;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.lorrolor.xnchatui.R;

import java.util.List;

/**
 * Registered as the SDK's UI core listener in the constructor and unregistered in destroy, so
 * callbacks reach it only between those two calls.
 */
public class ChatPresenter implements XNChatUICoreListener, OnChatVideoMsgListener, ObserverTools.OnObserverToolListener {
    private ChatActivity mChatActivity;
    /**
     * Set true only by a successful loginIM, and cleared by onCreatView or a failed login;
     * kfRequestConversation sends a new waiter request only while it is true.
     */
    private boolean isNIMConnected;
    /**
     * True when the last settings callback delivered a non-empty settings string; the login
     * success handler requests a waiter only when it is set.
     */
    private boolean isGetConfigSuccessed;
    /**
     * Gate for getGoodsInfo: it is cleared just before a lookup and set again by onCreatView and
     * closeWindow, so at most one lookup runs per window opening.
     */
    private boolean isLoadGoods = false;
    /**
     * -1 before any queue information arrives; set to 1 or 0 by notifyGiveUPQuene, to the raw
     * giveupqueue value by onNotifyQueueInfo, and to 0 once a conversation arrives. backKeyFunc
     * shows the give-up tip only when it equals 1.
     */
    private int isGiveUPQuene = -1;
    /**
     * List size seen on the previous refresh; a growth of exactly one tells onNotifyFreshListview
     * that a single new item was appended.
     */
    private int lastMsgCount;
    /**
     * Latest refreshed message with a non-zero superMsgType; saveLastMsg persists it and may pass
     * null when no such message has been seen.
     */
    private NMsg tempLastMsg;
    private String tempalteName;
    /**
     * Never reset in this class, so showGoods posts the goods message at most once per presenter.
     */
    private boolean goodIsShow;//商品消息是否已展示
    /**
     * start is set in onCreatView and again on login success; end is taken when the conversation
     * arrives, and end minus start is logged as the request time.
     */
    private long start, end;
    private ChatModel modle;
    /**
     * Drives the 10-second auto-hide of the predict item; every list refresh cancels it.
     */
    private XNTimer xnTimer;
    private ChatBuilder builder;
    private String goodsID;
    private String templateID;
    private String corporationLogo;
    private final GlobalUtil globalUtil;
    /**
     * Unread count taken once at construction; each history load asks for this many messages plus
     * 10.
     */
    private int unReadMsgNum;
    private TelephonyManager telephonyManager;
    private CustomPhoneStateListener phoneStateListener;
    public BubbleTool bubbleTool;
    /**
     * Assigned in onCreatView, not in the constructor (that one uses a local of the same name), so
     * it stays null until the view is created and the null checks below skip their work.
     */
    NConversationManager manager;
    //系统时间被修改时更新时间
    private BroadcastReceiver timeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the broadcast to the GrowingIO agent before the action is checked.
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // Only the clock-set action is handled; any other action is ignored.
            if ("android.intent.action.TIME_SET".equals(intent.getAction())) {
                NSDKMsgUtils.getInstance().updateTime();
            }
        }
    };

    /**
     * The order sets up the SDK listener, the shared application context and the crash handler
     * first, then reads the unread count, then registers the call-state listener and the
     * video-timer observer tied to this activity.
     */
    public ChatPresenter(ChatActivity chatActivity) {
        mChatActivity = chatActivity;
        modle = new ChatModel();
        xnTimer = new XNTimer();
        globalUtil = GlobalUtilFactory.getGlobalUtil();
        // Side effect: stores the application context globally; onUserLeave later uses it to show
        // a toast.
        GlobalUtilFactory.appContext = mChatActivity.getApplicationContext();
        NSDKMsgUtils.getInstance().setNChatUICoreListener(ChatPresenter.this);
        CockroachManger.getInstance().initCockroach();
        // Local variable: only the unread count is taken here, and the field with the same name is
        // left unset.
        NConversationManager manager = NSDKMsgUtils.getInstance().getConversationManager();
        if (null != manager)
            unReadMsgNum = manager.unReadMsgNum;
        registerPhoneStatusListener(chatActivity);
        ObserverTools.getInstance(ObMsgBean.CHAT_VIDEO_TIME).addXNObserver(chatActivity, this);
    }

    /**
     * Listens for call-state changes through CustomPhoneStateListener; nothing is registered when
     * the telephony service is unavailable.
     */
    private void registerPhoneStatusListener(ChatActivity chatActivity) {
        telephonyManager = (TelephonyManager) chatActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            phoneStateListener = new CustomPhoneStateListener(chatActivity);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void removePhoneStatusListener() {
        if (telephonyManager != null) {
            // LISTEN_NONE detaches the listener from the telephony service before the reference is
            // dropped.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }

    /**
     * The goods ID stored here is what the settings and conversation callbacks later use for the
     * goods lookup; an empty or null template ID is stored globally as "", so the global value is
     * never null after this call.
     */
    public void setBuilder(ChatBuilder builder) {
        this.builder = builder;
        goodsID = builder.getGoodsID();
        templateID = builder.getTemplateID();
        if (!TextUtils.isEmpty(templateID)) {
            globalUtil.templateId = templateID;
        } else {
            globalUtil.templateId = "";
        }
        GlobalUtilFactory.getGlobalUtil().pageLevel = builder.getPageLevel();
    }

    /**
     * Resets the per-window flags so a reopened window starts over: no config, no connection,
     * goods lookup allowed, waiter display data blanked, and the manager told the window is open.
     */
    public void onCreatView() {
        start = System.currentTimeMillis();
        isGetConfigSuccessed = false;
        isLoadGoods = true;
        isNIMConnected = false;
        manager = NSDKMsgUtils.getInstance().getConversationManager();
        if (manager != null) {
            manager.waiterIconUrl = "";
            manager.waiterType = 1;
            manager.waiterSignature = "";
            manager.setChatWindowStatus(true);
        }
        initData();
    }

    public void initData() {
        // The video listener is set before settings are requested, so video callbacks can arrive
        // from the start of the session.
        NSDKMsgUtils.getInstance().setOnChatVideoMsgListener(this);
        getConfig();
    }

    /**
     * 获取配置、发送默认轨迹和推送轨迹
     */
    public void getConfig() {
        // The SDK reports the result through onNotifySettingsInfo, which continues the start-up
        // chain.
        NSDKMsgUtils.getInstance().getSettingsInfo(GlobalUtilFactory.siteId);
        // The trail name is resolved here from resources, so the pooled runnable only needs the
        // final string.
        final String name = mChatActivity.getResources().getString(R.string.xn_sdk_defaulttrailopenwin);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                NSDKMsgUtils.getInstance().sendDefaultTrail(name);
                NSDKMsgUtils.getInstance().sendPushTrail();
            }
        };
        excuteAnsycRunnable(runnable);
    }

    /**
     * The local start below shadows the field and measures only the login time; on success the
     * field start is restarted so the later conversation log measures the waiter request alone.
     */
    private void initConnection() {
        NLogger.t("请求客服").i("请求客服 初始化连接");
        final long start = System.currentTimeMillis();
        NSDKMsgUtils.getInstance().loginIM(new LorrolorCoreCallback() {
            @Override
            public void successed() {
                long end = System.currentTimeMillis();
                NLogger.t("请求客服").i("请求客服 初始化连接 成功  设置: " + isGetConfigSuccessed);
                isNIMConnected = true;
                // A waiter is requested only when settings also succeeded; because initConnection
                // is called only after successful settings, this normally holds.
                if (isGetConfigSuccessed) {
                    NLogger.t("请求客服").i("-------获取到设置成功之后0--------");
                    Log.i("性能测试", "连接IM耗时: " + (end - start));
                    ChatPresenter.this.start = System.currentTimeMillis();
                    requestingWaiter();
                }
            }

            @Override
            public void failed(int errorcode) {
                // A failed login leaves the flag false, so kfRequestConversation will not request
                // a waiter.
                isNIMConnected = false;
            }
        });
    }

    /**
     * 获取到配置
     *
     * @param name          企业信息
     * @param logo          企业logo
     * @param settingInfo   配置内容
     */
    @Override
    public void onNotifySettingsInfo(final String name, final String logo, String settingInfo) {
        NLogger.t("请求客服").i("请求客服 初始化设置");
        corporationLogo = logo;
        // A null or empty settings string counts as failure; the activity is told the result and
        // no connection is attempted.
        isGetConfigSuccessed = !TextUtils.isEmpty(settingInfo);
        NLogger.t("请求客服").i("请求客服 初始化设置: " + isGetConfigSuccessed + "  连接模式: " + NSDKMsgUtils.getInstance().getConversationManager().autoconnect);
        NLogger.t("聊窗设置-企业logo").i("企业名：%s；企业logo: %s", name, logo);

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mChatActivity.notifySettingsInfo(name);
                mChatActivity.getConfigResult(isGetConfigSuccessed);
            }
        };
        // The activity updates are posted to the UI thread; the connection and history steps below
        // do not wait for them.
        excuteMainRunnable(runnable);
        if (isGetConfigSuccessed) {
            initConnection();
            NLogger.t("请求客服").i("获取设置成功后-------请求客服00-------");
        }

        // In autoconnect mode 0 the window fills at once: goods lookup, local history and the logo
        // message stamped with the current time. In other modes the goods lookup waits for
        // onNotifyConversationInfo.
        if (NSDKMsgUtils.getInstance().getConversationManager().autoconnect == 0) {
            if (!TextUtils.isEmpty(goodsID)) {
                getGoodsInfo(goodsID);
            }
            showHistoryMsg(0);
            NSDKMsgUtils.getInstance().sendSystemMsg("logo", corporationLogo, System.currentTimeMillis());
        }

        // Network history and evaluation settings are fetched on a pooled thread whether or not
        // settings succeeded.
        excuteAnsycRunnable(new Runnable() {
            @Override
            public void run() {
                NSDKMsgUtils.getInstance().getHistoryFromNet();
                getEvaluationConfigs();
            }
        });
    }

    /**
     * 展示历史消息
     */
    public void showHistoryMsg(int isNewConversation) {
        // Example: with the network up, autoconnect 1, history mode 0 and isNewConversation 1,
        // loading is manual and nothing is shown. Every other combination loads unread plus 10, so
        // 3 unread messages gives 13. The settings callback passes 0, so it always loads.
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        if (globalUtil != null) {
            boolean isManualLoading = globalUtil.getHistoryDataMode() == 0 && isNewConversation == 1;
            if (globalUtil.checkNetState() && NSDKMsgUtils.getInstance().getConversationManager().autoconnect == 1) {
                if (!isManualLoading)
                    NSDKMsgUtils.getInstance().showHistoryMsg(unReadMsgNum + 10);
            } else {
                NSDKMsgUtils.getInstance().showHistoryMsg(unReadMsgNum + 10);
            }
        }
    }

    /**
     * 请求分配客服
     */
    private void requestingWaiter() {
        NSDKMsgUtils.getInstance().requestWaiter();
    }

    /**
     * 重新请求分配客服
     */
    public void kfRequestConversation() {
        // Used for a retry: it does nothing until a login has succeeded.
        if (isNIMConnected) {
            NSDKMsgUtils.getInstance().requestWaiter();
        }
    }

    /**
     * 结束会话、关闭对话框
     */
    public void finishConversationAndCloseWindow() {
        // Applies only when clientType is 2; for other client types the call does nothing.
        if (globalUtil.clientType == 2) {
            ConversationInfo conversation = NSDKMsgUtils.getInstance().getCurrentConversationInfo();
            if (conversation != null) {
                // Evaluation is forced instead of closing only when the conversation is
                // unevaluated, enforced evaluation is on and the network is available; otherwise
                // the window closes.
                if (conversation.getEvaluated() == 0 && conversation.isEnforcement_evaluate() && globalUtil.checkNetState()) {
                    excuteMainRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mChatActivity.goValuation();
                        }
                    });
                } else {
                    closeWindow();
                }
            } else {
                closeWindow();
            }

        }
    }

    /**
     * 保存最后一条消息
     */
    public void saveLastMsg() {
        modle.saveLastMsg(globalUtil, tempLastMsg);
    }

    public void backKeyFunc(String kf_name, String content) {
        // Exit info is saved and the host's back-button listener is notified before deciding
        // whether to close.
        modle.saveExitInfo(kf_name, content);
        if (NSDKMsgUtils.getInstance()._backBtnClickListener != null) {
            NSDKMsgUtils.getInstance()._backBtnClickListener.OnBackBtnClick();
        }
        // Only the value 1 shows the give-up-queue tip; 0, -1 or any other queue value closes the
        // window directly.
        if (isGiveUPQuene == 1) {
            excuteMainRunnable(new Runnable() {
                @Override
                public void run() {
                    mChatActivity.showGiveUpQueneTip();
                }
            });

        } else {
            closeWindow();
        }

    }

    /**
     * 关闭会话框
     */
    public void closeWindow() {
        // Setting the flag again lets the next opening load goods.
        isLoadGoods = true;
        if (manager != null) {
            manager.setChatWindowStatus(false);
        }
        // SDK listeners are removed and the queue is left on a pooled thread, while the activity
        // close is posted to the UI thread; the two run on separate threads.
        excuteAnsycRunnable(new Runnable() {
            @Override
            public void run() {
                NSDKMsgUtils.getInstance().removeIMCallback();
                NSDKMsgUtils.getInstance().removeBackBtnClickListener();
                NSDKMsgUtils.getInstance().removeCloseBtnClickListener();
                NSDKMsgUtils.getInstance().removeCustomGoodsUI();
                NSDKMsgUtils.getInstance().removeHyperMsgListener();
                NSDKMsgUtils.getInstance().removeMsgLongClickListener();
                NSDKMsgUtils.getInstance().removePlusFunctionClickListener();
                NSDKMsgUtils.getInstance().exitQueue(0);
            }
        });
        //激活关闭会话框
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.closeWindow();
            }
        });
    }


    /**
     * 获取商品信息
     */
    public void getGoodsInfo(String go_id) {
        // Only for clientType 2, and only while isLoadGoods is set; the flag is cleared before the
        // SDK call, so a repeat from another callback is ignored.
        NLogger.t("商品详情").i("GOODS_ID: %s", go_id);
        if (globalUtil.clientType == 2) {
            if (isLoadGoods) {
                if (!TextUtils.isEmpty(go_id)) {
                    isLoadGoods = false;
                    NSDKMsgUtils.getInstance().getGoodsInfo(go_id);
                }
            }

        }
    }


    /**
     * 获取评价配置
     */
    private void getEvaluationConfigs() {
        // Built from the site ID and the template ID stored by setBuilder; the result is kept only
        // when the manager field has been set.
        NEvaluationConfig neva = new NEvaluationConfig(GlobalUtilFactory.siteId, globalUtil.templateId);
        if (manager != null) {
            manager.evaluateInfos = neva.getEvaluationConfigs();
        }

    }


    /**
     * 异步线程中调用
     */
    private void excuteAnsycRunnable(Runnable run) {
        // A null runnable is ignored.
        if (run != null) {
            NtThreadPools.getInstance().getThread().execute(run);
        }
    }

    /**
     * 主线程中调用
     */
    private void excuteMainRunnable(Runnable run) {
        if ((run != null) || mChatActivity != null) {
            mChatActivity.runOnUiThread(run);
        }
    }

    /**
     * 初始化客服名称
     */
    public void setNameView(final int chatstatus, final String userName) {
        // An empty name first shows the visitor label. The status call then runs and sets the
        // final text: 1 shows the name, 2 adds "(关)", and any other value adds "(离)". For example,
        // status 3 with "Amy" gives "Amy(离)".
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                //头部客服昵称
                if (!TextUtils.isEmpty(userName)) {
                    mChatActivity.setKeFuInfo(userName);
                } else {
                    mChatActivity.setKeFuInfo("游客");
                }
                if (chatstatus == 1) { //会话
                    mChatActivity.setKeFuInfo(userName);
                } else if (chatstatus == 2) {
                    mChatActivity.setKeFuInfo(userName + "(关)");
                } else {
                    mChatActivity.setKeFuInfo(userName + "(离)");
                }
            }


        });

    }

    public void sendCloseMsg(List listMsg) {
        // An empty list sends nothing; otherwise the activity's close JSON is sent with the list.
        if (listMsg.size() > 0) {
            modle.closeChatSendMsg(mChatActivity.getCloseChatWindowJson(), listMsg);
        }

    }


    /**
     * 刷新消息列表
     */

    @Override
    public void onNotifyFreshListview(final List<NMsg> msgList, final NMsg iMsg, final int loaction) {
        // Decides between refreshing one item and refreshing the whole list. A message that has no
        // bubble yet is refreshed singly only when the list grew by exactly one, it is not the
        // logo, the location is not 1 and its text is not the switch-to-robot string. A message
        // that already has a bubble keeps the single refresh.
        boolean isRefeshOne = true;
        if (iMsg != null && !bubbleTool.hasBubble(iMsg)) {
            // Example: lastMsgCount 5 and a list of 6 counts as a single append; a list of 8
            // forces a full refresh.
            if (lastMsgCount + 1 == msgList.size()) {
                isRefeshOne = true;
            } else {
                isRefeshOne = false;
            }
            if (GlobalUtilFactory.getGlobalUtil().initListFinish && LifecycleHandler.isApplicationInForeground() && isRefeshOne) {
                // Marked as new only after the first list load has finished, with the app in the
                // foreground and exactly one message appended.
                iMsg.isNewMsg = true;
            }
            //logo不能刷新单条
            if (iMsg.msgID.equals("logo") || loaction == 1) {
                isRefeshOne = false;
            }
            if (!TextUtils.isEmpty(iMsg.msgContent)) {
                if (iMsg.msgContent.equals(mChatActivity.getResources().getString(R.string.xn_swifttorobot))) {
                    isRefeshOne = false;
                }
            }
        }
        // Updated on every call, including full refreshes, so the next comparison is against this
        // size.
        lastMsgCount = msgList.size();
        boolean historyTipApplies;
        if (iMsg != null && iMsg.msgID.equals("historytip")) {
            historyTipApplies = true;
        } else {
            historyTipApplies = false;
        }
        IPushManager manager = PushManagerFactory.getInstance();
        if (manager != null) {
            // The history tip applies only when no push manager exists or it does not need to pull
            // history.
            historyTipApplies &= !manager.needPullHistroyMsg();
        }

        final int tempmsgloaction;
        // Location 3 is used for the history tip or a missing message, and both always get a full
        // refresh.
        tempmsgloaction = (historyTipApplies || iMsg == null) ? 3 : loaction;
        isRefeshOne = historyTipApplies || iMsg == null ? false : isRefeshOne;

        // Only messages with a non-zero superMsgType are remembered for saveLastMsg.
        if (iMsg != null && iMsg.superMsgType != 0) {
            tempLastMsg = iMsg;
        }
        // Cancelling here keeps a pending predict clear from firing after a newer refresh.
        xnTimer.cancel();
        final boolean tempIsRefeshOne = isRefeshOne;
        if (iMsg != null) {
            // With netStatus 0 the message is shown with sendStatus 2.
            if (globalUtil.netStatus == 0) {
                iMsg.sendStatus = 2;
            }
        }
        final NMsg tempMsg = iMsg;
        final List<NMsg> tempmsgList = msgList;
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                if (tempMsg != null) {
                    // hasBubble is checked again on the UI thread before adding, so a bubble is
                    // not added twice.
                    if (!bubbleTool.hasBubble(tempMsg)) {
                        bubbleTool.addView(tempMsg);
                    }
                }
                if (tempMsg != null && tempIsRefeshOne) {
                    mChatActivity.vOnNotifyFreshOneItem(tempMsg);
                } else {
                    mChatActivity.vOnNotifyFreshListview(tempmsgList, tempmsgloaction);
                }
            }
        });
    }

    /**
     * 猜你想问刷新
     *
     * @param predictMsg 猜你想问
     */
    @Override

    public void notifyPredict(NMsg predictMsg) {
        // Shows the predict item, then after 10 000 ms refreshes with null to clear it, unless a
        // list refresh cancels the timer first.
        final NMsg tempPredictMsg = predictMsg;
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.vOnNotifyFreshOneItem(tempPredictMsg);
                xnTimer.doLastTimeEnd(10 * 1000,new XNTimer.OnTimeEndListener() {
                    @Override
                    public void onTimeEnd() {
                        mChatActivity.vOnNotifyFreshOneItem(null);

                    }
                });

            }
        });
    }

    @Override
    public void notifyGiveUPQuene(boolean isGiveUP) {
        // Maps true to 1 and false to 0, the values backKeyFunc checks.
        isGiveUPQuene = isGiveUP ? 1 : 0;
    }

    /**
     * 更新加载历史记录
     */
    @Override
    public void onNotifyFreshHistoryMsg(final boolean isToBottom, final long lasttontime) {
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.vOnNotifyFreshHistoryMsg(isToBottom, lasttontime);
            }
        });

    }

    /**
     * 排队
     *
     * @param queueMsg    系统提示
     * @param giveupqueue 放弃排队
     * @param shownums    是否显示排队数量
     * @param content     留言按钮文字
     */


    @Override
    public void onNotifyQueueInfo(String queueMsg, int leavemesage, int giveupqueue, int shownums, String content, final String waiterName) {
        // The raw giveupqueue value is stored, so only 1 triggers the give-up tip on back.
        isGiveUPQuene = giveupqueue;
        // The logo is stamped 300 ms before the activity's logo send time.
        long sysTime = mChatActivity.getSendLogoMsgTime() - 300;
        NSDKMsgUtils.getInstance().sendSystemMsg("logo", corporationLogo, sysTime);
        // Any offline notice is removed before the queue message is posted.
        NSDKMsgUtils.getInstance().removeSameMsg("offline");
        // Fields are joined with "@@" in fixed order; for example "Waiting@@1@@0@@1@@Leave" holds
        // the message, leave flag, give-up flag, show-count flag and button text.
        NSDKMsgUtils.getInstance().sendSystemMsg("queen", queueMsg + "@@" + leavemesage + "@@" + giveupqueue + "@@" + shownums + "@@" + content);
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.vOnNotifyQueuingKFName(waiterName);
            }
        });
    }

    /**
     * 接收会话消息
     *
     * @param kfname     客服昵称
     * @param status     接待状态
     * @param newconver  是否新建会话  0否  1是
     */
    @Override
    public void onNotifyConversationInfo(final String kfname, final int status, final int newconver) {
        // end minus start covers the time from the last restart of start (onCreatView or login
        // success) to this callback.
        end = System.currentTimeMillis();
        Log.i("性能测试", "请求会话耗时: " + (end - start) + " 毫秒");
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.vOnNotifyKefuStatus(kfname, status);
                mChatActivity.vOnNotifyConverStatus(newconver);
                // A conversation ends queuing, so back closes the window instead of showing the
                // tip.
                isGiveUPQuene = 0;
                // Waiter type 3 shows the snap view; every other type hides it.
                if (NSDKMsgUtils.getInstance().getConversationManager().waiterType == 3) {
                    mChatActivity.isShowSnap(true);
                } else {
                    mChatActivity.isShowSnap(false);
                }
            }
        });

        // The logo is sent for a new conversation only on clientType 2, then cleared so later
        // conversation callbacks do not send it again.
        if (globalUtil.clientType == 2) {
            if (!TextUtils.isEmpty(corporationLogo)) {
                if (newconver == 1) {
                    long systime = mChatActivity.getSendLogoMsgTime() - 300;
                    NLogger.t("聊窗设置-企业logo").i("企业logo: %s; 时间戳：%s", corporationLogo, NSDKMsgUtils.getInstance().welcomeTipTime);
                    NSDKMsgUtils.getInstance().sendSystemMsg("logo", corporationLogo, systime);
                    corporationLogo = "";
                }
            }
        }
        /*******连接模式不为0时获取商品信息*******/
        if (!TextUtils.isEmpty(goodsID)) {
            // Modes other than 0 fetch goods here; mode 0 did it in onNotifySettingsInfo, and
            // isLoadGoods stops a second lookup.
            if (NSDKMsgUtils.getInstance().getConversationManager().autoconnect != 0) {
                getGoodsInfo(goodsID);
            }
        }
    }

    /**
     * 展示商品消息
     * @param goodsInfo 商品信息
     */
    @Override
    public void showGoods(String goodsInfo) {
        // Empty goods info is ignored, and only the first goods message is posted.
        if (!TextUtils.isEmpty(goodsInfo) && !goodIsShow) {
            NSDKMsgUtils.getInstance().sendSystemMsg("goodsinfo", goodsInfo, MsgUtils.getMsgTime());
            goodIsShow = true;
        }
    }

    /**
     * 评价结果
     *
     * @param errortype 评价结果类型
     * @param content   评价结果内容
     * @param time      评价时间
     */
    @Override
    public void onNotifyEvaluatedResult(final int errortype, final String content, final long time) {

        // Evaluation results reach the activity on the UI thread, as do all the forwarding
        // callbacks below.
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.vOnNotifyEvaluatedResult(errortype, content, time);
            }
        });
    }

    /**
     * 邀请评价
     *
     * @param converid 会话ID
     */
    @Override
    public void onNotifyInviteEvaluate(final String converid) {
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.vOnNotifyInviteEvaluate(converid);
            }
        });
    }


    /**
     * 邀请转接 小控件展示
     */
    @Override
    public void onShowTransferTip(final String targetName, final int timeout, final String taskid) {
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.vOnShowTransferTip(targetName, timeout, taskid);
            }
        });
    }


    /**
     * 发送转接结果
     *
     * @param timeout 转接结果
     * @param taskid  任务id
     */
    @Override
    public void sendTransferResult(final int timeout, final String taskid) {

        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.vSendTransferResult(timeout, taskid);
            }
        });
    }

    /**
     * 跳转留言页面
     */
    @Override
    public void notifyEnterLeavmsg() {
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.vNotifyEnterLeavmsg();
            }
        });
    }

    @Override
    public void onNotifyVistorStatus(final int status) {
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.vOnNotifyVistorStatus(status);
            }
        });
    }

    @Override
    public void onNotifyOpenHyperPage(final Intent intent) {
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.vOnNotifyOpenHyperPage(intent);
            }
        });
    }


    @Override
    public void openOtherPage4pop(final Intent intent) {
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.openPopHyper(intent);
            }
        });
    }

    @Override
    public void notifySendStatus(boolean isShow) {
        // Goes to the adapter observers rather than the activity: 1000 to show the send status,
        // 1001 to hide it.
        ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).setMsg(isShow ? 1000 : 1001);
    }

    @Override
    public void notifyRreshButtomHyperMedia(final String url, final String html) {
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.vOnNotifyRreshButtomHyperMedia(url, html);
            }
        });

    }

    @Override
    public void refreshListView() {
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                mChatActivity.refreshList();
            }
        });
    }


    public void setBubbleTool(BubbleTool bubbleTool) {
        this.bubbleTool = bubbleTool;
    }

    /**
     * 音视频聊天结果监听
     *
     * @param operation   操作结果
     * @param description 结果的描述
     */
    @Override
    public void onChatVideoResult(int operation, String description) {
        // Results 1, 3 and 4 are sent to video observers as code 4 (waiting failed), result 2 as
        // code 1 (invite succeeded), and any other result is ignored.
        switch (operation) {
            case 1:
            case 3:
            case 4:
                //等待对方接受失败
                ObserverTools.getInstance(ObMsgBean.CHAT_VIDEO).setMsg(4, description);
                break;
            case 2:
                //邀请成功
                ObserverTools.getInstance(ObMsgBean.CHAT_VIDEO).setMsg(1, description);
                break;
            default:
                break;
        }
    }

    /**
     * 开启音视频，进入等待页面
     *
     * @param taskType    任务类型
     * @param description 会话描述
     */
    @Override
    public void onStartChatVideo(int taskType, String description) {
        // Opens the waiting screen for the current global conversation ID.
        VideoWaitingActivity.startActivity(mChatActivity, 0, GlobalUtilFactory.getGlobalUtil().converId, description);
    }

    /**
     * @param uid         id
     * @param description 结果的描述
     */
    @Override
    public void onUserLeave(String uid, final String description) {
        // Leaves the video channel first, then shows the description in a bottom toast using the
        // application context stored by the constructor.
        VideoChatProxy.getInstance().leaveChannel();
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                ToastUtils.getInstance().showBottomToast(GlobalUtilFactory.appContext, description);
            }
        });
    }


    @Override
    public void onNext(int type, final Object... o) throws Exception {
        // Ignored when no activity is attached. Type 2 carries elapsed seconds in o[0], shown as
        // TimeTool's string plus the starting text only when above 0; type 3 hides the hint; other
        // types are ignored.
        if (null != mChatActivity)
            switch (type) {
                case 2:
                    excuteMainRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Integer time = (Integer) o[0];
                            String timeStr = TimeTool.getTimeStrBySecond(time);
                            timeStr += mChatActivity.getString(R.string.xn_video_starting);
                            if (time > 0){
                                mChatActivity.showVideoHint(timeStr);
                            }
                        }
                    });
                    break;
                case 3:
                    excuteMainRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mChatActivity.hideVideoHint();
                        }
                    });
                    break;
                default:
                    break;
            }
    }

    public void destroy() {
        // Undoes the constructor's registrations: the observers tied to this activity, the SDK UI
        // listener and the call-state listener. It does not close the conversation; closeWindow
        // does that.
        ObserverTools.getInstance(ObMsgBean.CHAT_VIDEO_TIME).deleteContextObservers(mChatActivity);
        NSDKMsgUtils.getInstance().setNChatUICoreListener(null);
        removePhoneStatusListener();
    }

    @Override
    public void notifySnapView(final String url, final String html, final int position) {
        excuteMainRunnable(new Runnable() {
            @Override
            public void run() {
                // Forwards the bottom web content and its position to the activity on the UI
                // thread.
                mChatActivity.initWV_botom(url, html, position);
            }
        });
    }

    @Override
    public void reloadHistroy() {
        // Reloads unread plus 10 messages on a pooled thread without the manual-loading check that
        // showHistoryMsg applies.
        excuteAnsycRunnable(new Runnable() {
            @Override
            public void run() {
                NSDKMsgUtils.getInstance().showHistoryMsg(unReadMsgNum + 10);
            }
        });
    }
}
