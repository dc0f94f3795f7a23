/*
 * Acts as the hub between the app's UI, the account and settings managers and the IM connection.
 * Outgoing requests are wrapped as BaseMsg bodies, turned into NIMMessage envelopes by getDocMsg
 * and published through NIMManager. Incoming payloads enter through receiveMessage, are parsed by
 * their method code and passed to the registered NConverCoreListener. Two shared flags decide what
 * sendMsg does with a chat message: imConnectionAvailable, driven by onImStatus, and
 * isConversationAvailable, driven by conversation, member, user and termination notices. The
 * message is sent at once, triggers a chat request, or waits in sendingMsgList until
 * recieveConversationInfo flushes it. init or init4app has to run first so GlobalUtilFactory holds
 * a GlobalUtil and a siteId; login then runs on a pool thread, creates the message database and
 * records the account so later auto-logins can repeat it.
 */
package cn.lorrolor.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import cn.lorrolor.account.XNAccountManager;
import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.conversation.cManager.ConversationInfo;
import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.MsgUtils;
import cn.lorrolor.conversation.msgutil.NMsgCode;
import cn.lorrolor.conversation.receive.RemoteNotifyConversationInformation;
import cn.lorrolor.conversation.receive.RemoteNotifyConversationList;
import cn.lorrolor.conversation.receive.RemoteNotifyConversationMemberInfo;
import cn.lorrolor.conversation.receive.RemoteNotifyConversationTerminated;
import cn.lorrolor.conversation.receive.RemoteNotifyCooperate;
import cn.lorrolor.conversation.receive.RemoteNotifyCooperateResult;
import cn.lorrolor.conversation.receive.RemoteNotifyGetGroupListResult;
import cn.lorrolor.conversation.receive.RemoteNotifyGetGroupUsersResult;
import cn.lorrolor.conversation.receive.RemoteNotifyInviteConversationEvaluation;
import cn.lorrolor.conversation.receive.RemoteNotifyOnPredictMessage;
import cn.lorrolor.conversation.receive.RemoteNotifyPendingConversation;
import cn.lorrolor.conversation.receive.RemoteNotifyQueueInformation;
import cn.lorrolor.conversation.receive.RemoteNotifyRobotSwitchArtiFail;
import cn.lorrolor.conversation.receive.RemoteNotifySendMessage;
import cn.lorrolor.conversation.receive.RemoteNotifySystemMessage;
import cn.lorrolor.conversation.receive.RemoteNotifyUserHistoryConversations;
import cn.lorrolor.conversation.receive.RemoteNotifyUserInformation;
import cn.lorrolor.conversation.receive.RemoteReceiveSendMessage;
import cn.lorrolor.conversation.restful.NRestfulManager;
import cn.lorrolor.conversation.restful.templateid.TemplateIdInfo;
import cn.lorrolor.conversation.send.NConversationAssociate;
import cn.lorrolor.conversation.send.NConversationAssociateSendResult;
import cn.lorrolor.conversation.send.RemoteCallBackStreamMedia;
import cn.lorrolor.conversation.send.RemoteChangeUserStatus;
import cn.lorrolor.conversation.send.RemoteEnterConversation;
import cn.lorrolor.conversation.send.RemoteEvaluationConversion;
import cn.lorrolor.conversation.send.RemoteExitConversation;
import cn.lorrolor.conversation.send.RemoteExitQueue;
import cn.lorrolor.conversation.send.RemoteGetPendingConversation;
import cn.lorrolor.conversation.send.RemoteGetUser;
import cn.lorrolor.conversation.send.RemoteGetUserConversation;
import cn.lorrolor.conversation.send.RemoteGetUserHistoryConversions;
import cn.lorrolor.conversation.send.RemoteInviteEvaluationConverstion;
import cn.lorrolor.conversation.send.RemoteJoinConversation;
import cn.lorrolor.conversation.send.RemoteLeaveConversation;
import cn.lorrolor.conversation.send.RemoteLeaveStreamMedia;
import cn.lorrolor.conversation.send.RemoteOnPredictMessage;
import cn.lorrolor.conversation.send.RemoteRequestChat;
import cn.lorrolor.conversation.send.RemoteRobotSwitchArtificial;
import cn.lorrolor.conversation.send.RemoteSendMessage;
import cn.lorrolor.conversation.send.RemoteStreamMedia;
import cn.lorrolor.conversation.send.RemoteSummaryConversation;
import cn.lorrolor.dbcenter.NDbManger;
import cn.lorrolor.dbcenter.configdb.NtConfigDbHelper;
import cn.lorrolor.filecenter.NtUploadFileManager;
import cn.lorrolor.goods.GoodsInfoManager;
import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.imcloud.NIMManager;
import cn.lorrolor.imfsm.NBusinessConditionQuerier;
import cn.lorrolor.imfsm.NImEvent;
import cn.lorrolor.imfsm.NImLifecycleManager;
import cn.lorrolor.imfsm.NImLifecycleStatus;
import cn.lorrolor.manager.inf.outer.LorrolorCoreCallback;
import cn.lorrolor.manager.inf.outer.LorrolorGetTemplateIdsCallbak;
import cn.lorrolor.manager.io.NANRErrorListener;
import cn.lorrolor.manager.io.NConverCoreListener;
import cn.lorrolor.manager.io.NWaiterListener;
import cn.lorrolor.manager.io.OnImStatusChangeListener;
import cn.lorrolor.manager.io.OnNSDKListener;
import cn.lorrolor.manager.io.OnSendMsgStatusCallback;
import cn.lorrolor.network.imInf.utils.GlobalTimer;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.network.message.NIMMessage;
import cn.lorrolor.push.IPushManager;
import cn.lorrolor.push.PushManagerFactory;
import cn.lorrolor.servercenter.NServersManager;
import cn.lorrolor.settings.SettingsManager;
import cn.lorrolor.settings.WaiterSettingManager;
import cn.lorrolor.trailcollector.TrailCollector;
import cn.lorrolor.trailcollector.TrailManager;
import cn.lorrolor.trailcollector.TrailType;
import cn.lorrolor.utils.ANRService;
import cn.lorrolor.utils.LifecycleHandler;
import cn.lorrolor.utils.NetworkNotifier;
import cn.lorrolor.utils.base.GlobalConfig;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.videochat.VideoChatProxy;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that implements the SDK entry points, IM status updates and send receipts. Most public
 * methods do one of two things: build a protocol body and hand it to send2IM, or post work to the
 * NtThreadPools pool so that account, settings and database calls leave the caller's thread.
 * Results come back through callbackListener or waiterListener.
 */
@NBSInstrumented
public class SDKCoreManager implements OnNSDKListener, OnImStatusChangeListener, OnSendMsgStatusCallback {

    /**
     * Holds the single instance. getInstance creates it on first use and destroyNSDK sets it back
     * to null, so the next getInstance call builds a new object with an empty queue and an empty
     * conversation-manager map.
     */
    private static SDKCoreManager manager = null;

    /* IM或待客云不可用时暂存的待发消息 */
    private List<BaseMsg> sendingMsgList;
    /* Im连接状态 */
    private boolean imConnectionAvailable = false;
    /* 待客云的连接状态*/
    private boolean isConversationAvailable = false;

    /**
     * One runnable shared by every predicMsg call. Its text is overwritten before each schedule
     * and only read when the timer fires, so the text sent is the latest one set before firing.
     */
    private PredictRunnable predictRun = new PredictRunnable();

    /**
     * Set through setNANRErrorListener; handleANR calls it directly, so setNANRErrorListener has
     * to be called before handleANR runs.
     */
    private NANRErrorListener anr = null;

    /**
     * Non-null while a ConverRunnable is registered on GlobalTimer. checkCoversationTimeout uses
     * it to avoid registering a second checker, and the runnable sets it back to null when it
     * unregisters itself.
     */
    private ConverRunnable cRun;
    /**
     * Idle limit for a conversation in milliseconds: 10 * 60 * 1000 = 600000 ms. ConverRunnable
     * compares it with now minus ConversationInfo.getLastMsgTime().
     */
    private int conversationTimeout = 10 * 60 * 1000;

    /**
     * Set by sendMsg when a message is sent while IM is down. onImStatus consumes it on the next
     * available report and calls requestChat(8). It differs from isRequestingChat, which guards a
     * request that has already been sent.
     */
    private boolean isRequestchat = false;


    /**
     * Conversation managers keyed by GlobalUtilFactory.siteId and filled lazily by
     * getConversationManager. The map is reached from pool and timer runnables as well as from
     * callers.
     */
    private Map<String, NConversationManager> nConversationManagerMap;

    /* 是否发送转人工 */
    private boolean isRobotSwitchArtificial;
    /* 最近一次收到的会话信息 */
    private String lastConversationInfo;
    /* 请求客服后，是否需要发送3005的消息 */
    private boolean isNeedEnterConversation;
    /* 通信状态 与VistorStatus_chatStatus配合使用 */
    private int lastVistorStatus;
    private long lastSendLeaveConversation = 0;
    /* 会话是否离开状态 */
    private boolean isLeaveConversation = true;


    /**
     * Writes one serialized message row on a pool thread. The helper is checked on the calling
     * thread, and the write is skipped entirely when NDbManger has no helper at that moment.
     */
    private void saveMsg2DB(final String msg) {
        if (NDbManger.getInstance().getNDBHelper() != null) {
            NtThreadPools.getInstance().getThread().execute(new Runnable() {

                @Override
                public void run() {
                    // getNDBHelper is read again here at run time, so the helper used is the one
                    // current when the task runs, not necessarily the one checked above.
                    NDbManger.getInstance().getNDBHelper().saveMsg(msg);
                }
            });
        }
    }
    /* 存储正在请求客服 */
    private boolean isRequestingChat;
    /**
     * 上次请求客服的时间
     */
    private long lastRequestchatTime;
    /**
     * Listener used on the clientType 1 side. receiveMessage gives it the raw payload before any
     * parsing, and onImStatus forwards connection changes to it.
     */
    private NWaiterListener waiterListener;

    /**
     * UI callback set by setNSDKCoreListener and cleared by removeListener. While it is null,
     * receiveMessage returns before parsing, so none of the state changes in its branches take
     * place.
     */
    private NConverCoreListener callbackListener = null;
    /**
     * Number of consecutive checks in checkProgressActives that found the app in the background.
     * It is reset to 0 when a check finds the app in the foreground.
     */
    private int bgCount = 0;

    /**
     * Latest callback given to getTemplateInfoList. The pool task reads this field when it
     * finishes, so a null passed to getTemplateInfoList in the meantime stops delivery.
     */
    private LorrolorGetTemplateIdsCallbak nCallback;

    /**
     * Time of the last auto-login that isAutoLoginTooFrequently let through. It is static, so all
     * instances share one throttle.
     */
    private static long sLastAutoLoginTimeMillis;

    /**
     * Refreshes the server address list on a pool thread; the map returned by getServer is not
     * used here.
     */
    public void updateTime() {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                getServer("更新服务器时间");
            }
        });
    }

    /**
     * Registers with NImLifecycleManager so that IM connection changes reach onImStatus from the
     * moment the instance exists.
     */
    private SDKCoreManager() {
        sendingMsgList = new ArrayList<BaseMsg>();

        nConversationManagerMap = new ConcurrentHashMap<String, NConversationManager>();

        NImLifecycleManager.registerListener(this);
    }

    /**
     * Forwards each connection report to both listeners, then updates the flags. An available
     * report sets imConnectionAvailable; if sendMsg left isRequestchat pending, the flag is
     * cleared and a chat is requested. An unavailable report also drops isConversationAvailable,
     * so once IM returns, sendMsg queues messages or requests a chat again.
     */
    @Override
    public void onImStatus(boolean isAvaliable, int loginStatus) {
        if (callbackListener != null) {
            callbackListener.onIMStatus(isAvaliable, loginStatus);
        }

        if (waiterListener != null) {
            waiterListener.onIMConnectStatus(isAvaliable, loginStatus);
        }

        NLogger.t("IM连接").i("状态222：" + NImLifecycleStatus.Helper.name(loginStatus) + ", isRequestChat: " + isRequestchat);

        if (isAvaliable) {
            imConnectionAvailable = true;

            if (isRequestchat) {
                isRequestchat = false;
                requestChat(8);
            }
        } else {
            imConnectionAvailable = false;
            isConversationAvailable = false;
        }
    }

    /**
     * Creates the instance on first use and returns the same one afterwards, until destroyNSDK
     * clears it.
     */
    public static SDKCoreManager getInstance() {
        if (manager == null) {
            manager = new SDKCoreManager();
        }
        return manager;
    }


    /**
     * Builds the same RemoteSendMessage body used for sending but only stores its database form;
     * nothing is published to IM. If getMsg4DB returns an empty string, nothing is written.
     */
    public void saveMsg(int categoryid, String msg, int type, String messageid, String toconverid, String msgTag) {
        RemoteSendMessage msgbody = new RemoteSendMessage(toconverid, categoryid, msg, type, messageid, msgTag);

        String msg2db = msgbody.getMsg4DB();

        if (!TextUtils.isEmpty(msg2db)) {
            saveMsg2DB(msg2db);
        }
    }

    /**
     * Works like the six-argument saveMsg, but stores the message only when userId equals the
     * account currently logged in, so messages for another account are ignored.
     */
    public void saveMsg(int categoryid, String msg, int type, String messageid, String toconverid, String msgTag, String userId) {
        if (getUserId().equals(userId)) {
            RemoteSendMessage msgbody = new RemoteSendMessage(toconverid, categoryid, msg, type, messageid, msgTag);

            String msg2db = msgbody.getMsg4DB();

            if (!TextUtils.isEmpty(msg2db)) {
                saveMsg2DB(msg2db);
            }
        }
    }


    /**
     * Runs on the caller's thread and returns NtUploadFileManager's result unchanged.
     */
    public String uploadFile(String filePath, NtUploadFileManager.FileType type) {
        String ret = NtUploadFileManager.getInstance().upLoadFile(filePath, type);

        return ret;
    }


    /**
     * Sent without checking imConnectionAvailable or the conversation state; send2IM still drops
     * it when there is no network. checkProgressActives sends status 0 for clientType 1 after a
     * long stay in the background.
     */
    public void changeUserStatus(int status) {
        NLogger.i("用户改变状态 : " + status);

        RemoteChangeUserStatus msgbody = new RemoteChangeUserStatus(status);
        send2IM(msgbody);
    }


    /**
     * With a live conversation and a non-empty converid, the switch request is sent at once.
     * Otherwise it is deferred: the flag is set and a chat is requested. recieveConversationInfo
     * sends the switch once conversation info arrives, using the global converId, getNtid() and
     * the global templateId instead of the arguments given here.
     */
    public void sendRobotSwitchArtificial(String converid, String customerId, String templateId) {
        NLogger.t("发送消息-转人工").i("发送转人工请求converId：%s；访客Id：%s；templateId：%s", converid, customerId, templateId);

        if (isConversationAvailable && !TextUtils.isEmpty(converid)) {
            RemoteRobotSwitchArtificial msgbody = new RemoteRobotSwitchArtificial(converid, customerId, templateId);
            send2IM(msgbody);
        } else {
            isRobotSwitchArtificial = true;
            requestChat(2);
        }
    }







    /**
     * Clears isRequestingChat first, even for an empty converId, so the next requestChat is not
     * blocked. The leave body is sent only while IM is up, but the local map entry is removed in
     * any case.
     */
    public void leaveConversation(String converId) {
        isRequestingChat = false;
        if (TextUtils.isEmpty(converId)) {
            return;
        }

        if (imConnectionAvailable) {
            NLogger.t("离开会话").i("离开会话converId: %s", converId);

            RemoteLeaveConversation msgbody = new RemoteLeaveConversation(converId);
            send2IM(msgbody);
        }

        if (getConversationManager().conversationInfoMap.containsKey(converId)) {
            getConversationManager().conversationInfoMap.remove(converId);
        }

        // Only leaving the active global conversation clears converId, marks the conversation
        // unavailable and notifies onConversationLeaved. Leaving any other conversation just drops
        // its map entry.
        if (!TextUtils.isEmpty(converId) && converId.equals(GlobalUtilFactory.getGlobalUtil().converId)) {
            GlobalUtilFactory.getGlobalUtil().converId = null;
            isConversationAvailable = false;
            isLeaveConversation = true;

            if (callbackListener != null) {
                callbackListener.onConversationLeaved();
            }
        }
    }

    /**
     * Sends only while a conversation is available. The flag is cleared before sending, so a
     * second call sends nothing until a conversation becomes available again.
     */
    public void exitConversation(String converId) {
        if (isConversationAvailable) {
            isConversationAvailable = false;

            RemoteExitConversation msgbody = new RemoteExitConversation(converId);
            send2IM(msgbody);
        }
    }


    /**
     * The current templateId is only logged; headto goes unchanged into RemoteExitQueue.
     */
    public void exitQueue(int headto) {
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();

        if (globalUtil != null) {
            NLogger.t("发送消息").i("用户退出排队,templateid: " + globalUtil.templateId + "   headto = " + headto);

            RemoteExitQueue msgbody = new RemoteExitQueue(headto);
            send2IM(msgbody);
        }
    }


    /**
     * Sends only when IM and the conversation are both available; otherwise the request is
     * dropped, not queued.
     */
    public void joinConversation(String converId, int jointype) {
        NLogger.t("加入会话").i("加入会话请求的converId: %s；joinType：%s", converId, jointype);
        if (imConnectionAvailable && isConversationAvailable) {
            isConversationAvailable = true;
            RemoteJoinConversation msgbody = new RemoteJoinConversation(converId, jointype);
            send2IM(msgbody);
        }
    }


    /**
     * Requires both flags. When recieveConversationInfo calls this after a requestChat, the enter
     * body goes out only if the chatWindowOpen step has just set isConversationAvailable.
     */
    public void enterConversation(String converId) {
        NLogger.t("加入会话").i("加入会话请求的converId: %s", converId);
        if (imConnectionAvailable && isConversationAvailable) {
            RemoteEnterConversation msgbody = new RemoteEnterConversation(converId);
            send2IM(msgbody);
        }
    }



    /**
     * Computes a task id for this tasktype and stores it in GlobalUtil.videoTaskId before sending,
     * so the later callback and leave messages reuse the same id. VIDEO_CHAT_START is raised only
     * when the request is actually sent.
     */
    public void remoteStreamMedia(String converid, int tasktype, String description) {

        if (imConnectionAvailable && isConversationAvailable) {
            GlobalUtilFactory.getGlobalUtil().videoTaskId = GlobalUtilFactory.getGlobalUtil().getVideoTaskId(tasktype);

            RemoteStreamMedia msgbody = new RemoteStreamMedia(converid, GlobalUtilFactory.getGlobalUtil().videoTaskId, tasktype, description);
            send2IM(msgbody);

            NImLifecycleManager.newEvent(NImEvent.VIDEO_CHAT_START);
        }
    }


    /**
     * Replies to a stream-media request using the stored videoTaskId. Any operation other than 2
     * ends the video state with VIDEO_CHAT_STOP, while operation 2 keeps it; receiveMessage
     * applies the same check to incoming replies.
     */
    public void remoteCallBackStreamMedia(String converid, int operation, String description) {
        RemoteCallBackStreamMedia msgbody = new RemoteCallBackStreamMedia(converid, GlobalUtilFactory.getGlobalUtil().videoTaskId, operation, description);
        send2IM(msgbody);

        if (operation != 2) {
            NImLifecycleManager.newEvent(NImEvent.VIDEO_CHAT_STOP);
        }
    }


    /**
     * Ends the video state after sending whatever the arguments are, whereas the callback path
     * depends on the operation value.
     */
    public void remoteLeaveStreamMedia(String converid, String description, long countdown) {
        RemoteLeaveStreamMedia msgbody = new RemoteLeaveStreamMedia(converid, GlobalUtilFactory.getGlobalUtil().videoTaskId, description, countdown);
        send2IM(msgbody);

        NImLifecycleManager.newEvent(NImEvent.VIDEO_CHAT_STOP);
    }

    /**
     * Timer task that sends the text typed so far as a predict message. Its message id is a fresh
     * MsgUtils id with the suffix pre, which sets it apart from the ids of real messages. It
     * removes itself from GlobalTimer once it has run.
     */
    private class PredictRunnable implements Runnable {
        private String msg;

        private void setMsg(String msg) {
            this.msg = msg;
        }

        @Override
        public void run() {
            RemoteOnPredictMessage msgbody = new RemoteOnPredictMessage(msg);
            send2IM(msgbody, MsgUtils.getMsgId() + "pre");
            GlobalTimer.getInstance().removeRunable(predictRun);
        }
    }


    /**
     * Schedules the predict send 3 * 1000 = 3000 ms ahead, but only while IM and the conversation
     * are both available; otherwise the text is dropped, not queued.
     */
    public void predicMsg(String msg) {
        if (imConnectionAvailable && isConversationAvailable) {
            predictRun.setMsg(msg);
            GlobalTimer.getInstance().addRunable(predictRun, 3 * 1000);
        }
    }




    /**
     * Sends a get-user body through send2IM; nothing in this class changes until a reply arrives.
     */
    public void getUser() {
        RemoteGetUser msgbody = new RemoteGetUser();
        send2IM(msgbody);
    }


    public void getUserConversation(String userId) {
        RemoteGetUserConversation msgbody = new RemoteGetUserConversation(userId);
        send2IM(msgbody);
    }


    /**
     * rp, page and lastconverid go unchanged into the paging request.
     */
    public void getUserHistoryConversions(int rp, int page, String lastconverid) {
        RemoteGetUserHistoryConversions msgbody = new RemoteGetUserHistoryConversions(rp, page, lastconverid);
        send2IM(msgbody);
    }


    /**
     * Fetches chat window settings for etype on a pool thread. Unlike getChatWinSettings, no UI
     * listener is passed to WaiterSettingManager.
     */
    public void getWaiterWindowFunction(final String etype) {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                WaiterSettingManager.getInstance().getChatWindowSettings(etype);
            }
        });
    }


    /**
     * Entry point for every incoming payload. On clientType 1 the raw string goes to
     * waiterListener before parsing, and without a UI callback the method stops there. Otherwise
     * the top-level m field picks a parser, and its output string goes to the matching callback.
     * Several branches also update isConversationAvailable, the global converId or the video task
     * id. Any JSON or parse error is printed and swallowed, so a bad payload affects only itself.
     */
    public void receiveMessage(String infoStr) {
        NLogger.t("接收消息core层").json(infoStr);
        GlobalUtil gUtil = GlobalUtilFactory.getGlobalUtil();

        if (gUtil == null) {
            return;
        }

        if (gUtil.clientType == 1 && waiterListener != null) {
            waiterListener.onReceiveMsg(infoStr);
        }

        if (callbackListener == null) {
            return;
        }

        try {
            JSONObject njso = NBSJSONObjectInstrumentation.init(infoStr);
            // A payload with no top-level m gets -1 here and is then examined by the head-based
            // check in the final branch.
            int method = njso.optInt("m", -1);

            // Chat message: the parsed string goes to onReceiveMsg. Except for sys values 1, 2 and
            // 5, it is also stored in the database on this thread and the idle-timeout checker is
            // started.
            if (method == NMsgCode.remoteNotifySendMessage) {
                RemoteNotifySendMessage receiveMsg = new RemoteNotifySendMessage(njso, false);
                String msgStr = receiveMsg.parseSendMessageJson();

                if (!TextUtils.isEmpty(msgStr)) {
                    if (callbackListener != null) {
                        callbackListener.onReceiveMsg(msgStr);
                    }

                    /* sys为1、2、5的消息不入库 */
                    if (receiveMsg.sys != 1 && receiveMsg.sys != 2 && receiveMsg.sys != 5) {
                        if (NDbManger.getInstance().getNDBHelper() != null) {
                            NDbManger.getInstance().getNDBHelper().saveMsg(msgStr);
                        }
                        checkCoversationTimeout();
                    }
                }
            } else if (method == NMsgCode.remoteNotifyConversationInformation) {
                // The arrival of conversation info ends the pending chat request, so
                // isRequestingChat is cleared before recieveConversationInfo processes the info.
                NBusinessConditionQuerier.updateChatStatus(true);
                String msgStr = new RemoteNotifyConversationInformation(njso).parseConversationInformationJson();
                isRequestingChat = false;
                recieveConversationInfo(msgStr);
            } else if (method == NMsgCode.remoteNotifyConversationList) {
                String msgStr = new RemoteNotifyConversationList(njso).parseConversationListJson();
                if (callbackListener != null) {
                    callbackListener.onConversationList(msgStr);
                }
            } else if (method == NMsgCode.remoteNotifyConversationMemberInfo) {
                // On the visitor side (clientType 2), a member of type 1 or 3 in the active
                // conversation decides its state: chatstatus 1 makes it available, and any other
                // value marks it unavailable and clears the global converId. Members of other
                // conversations only reach the callback.
                String msgStr = new RemoteNotifyConversationMemberInfo(njso).parseConversationMemberInfoJson();
                if (callbackListener != null) {
                    callbackListener.onConversationMemberInfo(msgStr);

                    JSONObject body = NBSJSONObjectInstrumentation.init(msgStr).getJSONObject("body");
                    String converid = body.optString("converid", "");
                    String localConverId = GlobalUtilFactory.getGlobalUtil().converId;

                    if (!TextUtils.isEmpty(localConverId) && converid.equals(localConverId)) {
                        JSONObject member = body.getJSONObject("member");
                        int chatstatus = member.optInt("chatstatus");
                        int type = member.optInt("type");

                        if (GlobalUtilFactory.getGlobalUtil().clientType == 2 && (type == 1 || type == 3)) {
                            isConversationAvailable = chatstatus == 1;
                            if (!isConversationAvailable) {
                                GlobalUtilFactory.getGlobalUtil().converId = null;
                            }
                        }
                    }
                }
            } else if (method == NMsgCode.remoteNotifyConversationTerminated) {
                // After the callback the conversation is dropped locally, so the next sendMsg
                // requests a new chat instead of publishing.
                String msgStr = new RemoteNotifyConversationTerminated(njso).parseConversationTerminatedParse();
                if (callbackListener != null) {
                    callbackListener.onConversationTerminated(msgStr);
                }
                isConversationAvailable = false;
                GlobalUtilFactory.getGlobalUtil().converId = null;
            } else if (method == NMsgCode.remoteNotifyOnPredictMessage) {
                String msgStr = new RemoteNotifyOnPredictMessage(njso).parsePredictMessageJson();
                if (callbackListener != null) {
                    callbackListener.onPredictMessage(msgStr);
                }
            } else if (method == NMsgCode.remoteNotifyQueueInformation) {
                String msgStr = new RemoteNotifyQueueInformation(njso).parseQueueInformationJson();
                if (callbackListener != null) {
                    callbackListener.onQueueInformation(msgStr);
                }
            } else if (method == NMsgCode.remoteNotifyUserInformation) {
                // status defaults to -1 and type to 1. So on clientType 2, a body without a status
                // marks the conversation unavailable and clears the global converId.
                String msgStr = new RemoteNotifyUserInformation(njso).parseUserInformationJson();
                if (callbackListener != null) {
                    callbackListener.onUserInformation(msgStr);

                    JSONObject body = NBSJSONObjectInstrumentation.init(msgStr).getJSONObject("body");
                    int status = body.optInt("status", -1);
                    int type = body.optInt("type", 1);

                    if (gUtil.clientType == 2 && type == 1) {
                        isConversationAvailable = status == 1;
                        if (!isConversationAvailable) {
                            GlobalUtilFactory.getGlobalUtil().converId = null;
                        }
                    }
                }
            } else if (method == NMsgCode.remoteNotifyInviteConversationEvaluation) {
                String msgStr = new RemoteNotifyInviteConversationEvaluation(njso).parseInviteConversationEvaluationJson();
                if (callbackListener != null) {
                    callbackListener.onInviteConversationEvaluation(msgStr);
                }
            } else if (method == NMsgCode.remoteNotifySystemMessage) {
                String msgStr = new RemoteNotifySystemMessage(njso).parseSystemInformationJson();
                if (callbackListener != null) {
                    callbackListener.onSystemMessage(msgStr);
                }
            } else if (method == NMsgCode.remoteNotifyUserHistoryConversations) {
                String msgStr = new RemoteNotifyUserHistoryConversations(njso).parseJson();
                if (callbackListener != null) {
                    callbackListener.onUserHistoryConversations(msgStr);
                }
            } else if (method == NMsgCode.remoteNotifyGetGroupListResult) {
                String msgStr = new RemoteNotifyGetGroupListResult(njso).parseJson();
                if (callbackListener != null) {
                    callbackListener.onGetGroupListResult(msgStr);
                }
            } else if (method == NMsgCode.remoteNotifyGetGroupUsersResult) {
                String msgStr = new RemoteNotifyGetGroupUsersResult(njso).parseJson();
                if (callbackListener != null) {
                    callbackListener.onGetGroupUsersResult(msgStr);
                }
            } else if (method == NMsgCode.remoteNotifyCooperate) {
                String msgStr = new RemoteNotifyCooperate(njso).parseJson();
                if (callbackListener != null) {
                    callbackListener.onConversationCooperate(msgStr);
                }
            } else if (method == NMsgCode.remoteNotifyCooperateResult) {
                String msgStr = new RemoteNotifyCooperateResult(njso).parseJson();
                if (callbackListener != null) {
                    callbackListener.onConversationCooperateResult(msgStr);
                }
            } else if (method == NMsgCode.remoteNotifyPendingConversation) {
                // Pending-conversation results are delivered through
                // onConversationCooperateResult, the same callback the cooperate-result branch
                // uses.
                String msgStr = new RemoteNotifyPendingConversation(njso).parseJson();
                if (callbackListener != null) {
                    callbackListener.onConversationCooperateResult(msgStr);
                }
            } else if (method == NMsgCode.remoteNotifyRobotSwitchArtiFail) {
                String msgStr = new RemoteNotifyRobotSwitchArtiFail(njso).parseJson();
                if (callbackListener != null) {
                    callbackListener.onRobotSwitchResult(msgStr);
                }
            } else if (method == NMsgCode.remoteNotifyStreamMedia) {
                // Incoming video request: its taskid replaces GlobalUtil.videoTaskId, so a reply
                // from remoteCallBackStreamMedia carries that id. The video state starts before
                // the UI is told.
                JSONObject body = njso.getJSONObject("body");
                String description = body.optString("description");
                int tasktype = body.optInt("tasktype");
                GlobalUtilFactory.getGlobalUtil().videoTaskId = body.optString("taskid");

                NImLifecycleManager.newEvent(NImEvent.VIDEO_CHAT_START);

                if (callbackListener != null) {
                    callbackListener.onNotifyChatVideo(tasktype, description);
                }
            } else if (method == NMsgCode.remoteNotifyCallBackStreamMedia) {
                JSONObject body = njso.getJSONObject("body");
                String description = body.optString("description");
                GlobalUtilFactory.getGlobalUtil().videoTaskId = body.optString("taskid");
                int operation = body.optInt("operation");

                // Same rule as remoteCallBackStreamMedia: operation 2 leaves the video state
                // running, and every other value stops it.
                if (operation != 2) {
                    NImLifecycleManager.newEvent(NImEvent.VIDEO_CHAT_STOP);
                }

                if (callbackListener != null) {
                    callbackListener.onChatVideoResult(operation, description);
                }
            } else if (method == NMsgCode.remoteNotifyLeaveStreamMedia) {
                // A leave notice only updates the task id and informs the UI; no lifecycle event
                // is raised here, unlike in remoteLeaveStreamMedia.
                JSONObject body = njso.getJSONObject("body");
                String description = body.optString("description");
                String userid = body.optString("userid");
                GlobalUtilFactory.getGlobalUtil().videoTaskId = body.optString("taskid");

                if (callbackListener != null) {
                    callbackListener.onChatVideoLeave(userid, description);
                }
            } else {
                // A payload with no matching top-level m is parsed again to look for a head
                // object. Only a head m equal to remoteSendMessage is handled, with its body
                // parsed by RemoteReceiveSendMessage; anything else is ignored.
                JSONObject json = NBSJSONObjectInstrumentation.init(infoStr);

                if (json.has("head")) {
                    int m = json.optJSONObject("head").optInt("m");

                    if (m == NMsgCode.remoteSendMessage) {
                        JSONObject body = json.optJSONObject("body");
                        String msgStr = new RemoteReceiveSendMessage().parseSendMessageJson(body);
                        if (callbackListener != null) {
                            callbackListener.onReceiveMsg(msgStr);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles new conversation info in a fixed order: store it, notify the UI, start the idle
     * checker on the visitor side, flush queued messages, resend a deferred robot-to-human switch,
     * mark the conversation available if the chat window is open, then send the pending enter
     * request. The enter request needs isConversationAvailable, so it must stay after the
     * chatWindowOpen step.
     */
    public void recieveConversationInfo(String converInfo) {
        lastConversationInfo = converInfo;
        GlobalUtil gUtil = GlobalUtilFactory.getGlobalUtil();



        if (callbackListener != null) {
            callbackListener.onConversationInformation(converInfo);
        }


        if (gUtil.clientType == 2) {
            checkCoversationTimeout();
        }


        /* 发送暂存消息 */
        if (sendingMsgList != null && sendingMsgList.size() != 0 && !isConversationAvailable) {
            // The queue is flushed only while the conversation is still marked unavailable, that
            // is, before the chatWindowOpen step below. Each queued body without a converid takes
            // the global converId, is stored, and is then published under its own messageid
            // instead of a fresh one.
            for (BaseMsg msg : sendingMsgList) {
                if (TextUtils.isEmpty(msg.converid)) {
                    msg.converid = gUtil.converId;
                }

                String saveDBmsg = msg.getMsg4DB();

                saveMsg2DB(saveDBmsg);
                send2IM(msg, msg.messageid);
            }

            sendingMsgList.clear();
        }



        NLogger.i("会话超时断开以后, 如果发送的是转人工,需要重新发送 " + isRobotSwitchArtificial);

        // The deferred switch set by sendRobotSwitchArtificial is sent once and its flag cleared,
        // so the next conversation info does not send it again.
        if (isRobotSwitchArtificial) {
            isRobotSwitchArtificial = false;
            send2IM(new RemoteRobotSwitchArtificial(gUtil.converId, getNtid(), gUtil.templateId));
        }

        // chatWindowOpen comes from the conversation manager; only when it is set does this info
        // make the conversation usable for sendMsg.
        if (getConversationManager().chatWindowOpen) {
            isConversationAvailable = true;
        }

        /* 需要发送3005 */
        if (isNeedEnterConversation) {
            isNeedEnterConversation = false;
            enterConversation(gUtil.converId);
        }
    }



    public void setNSDKCoreListener(NConverCoreListener concroller) {
        // A null argument is logged and ignored, leaving the previous listener in place;
        // removeListener is the way to clear it.
        if (concroller != null) {
            NLogger.i("设置UI的callback: %s", concroller.getClass().getName());
            callbackListener = concroller;
        } else {
            NLogger.i("设置UI的callback为空");
        }
    }





    /* 检查会话是否超时 */
    private class ConverRunnable implements Runnable {

        /**
         * Each pass expires conversations whose last message is older than conversationTimeout.
         * Entries with lastMsgTime 0 are skipped, and expired entries are skipped while a video
         * chat is starting. Example: with last = 1,000,000 and now = 1,600,001 the gap is 600,001,
         * which is more than 600,000, so the conversation is left and removed.
         */
        @Override
        public void run() {
            long now = System.currentTimeMillis();

            for (Map.Entry<String, ConversationInfo> entry : getConversationManager().conversationInfoMap.entrySet()) {

                long last = entry.getValue().getLastMsgTime();

                /* 会话过期 */
                if (last != 0 && now - last > conversationTimeout) {
                    if (VideoChatProxy.getInstance().isStarting()) {
                        continue;
                    }

                    // An expired entry without a converid cannot be left remotely, so it is only
                    // removed by its map key.
                    if (TextUtils.isEmpty(entry.getValue().getConverid())) {
                        getConversationManager().conversationInfoMap.remove(entry.getKey());

                        NLogger.w("会话 Converid 为 null 移除!");
                        continue;
                    }

                    leaveConversation(entry.getValue().getConverid());
                    getConversationManager().conversationInfoMap.remove(entry.getValue().getConverid());

                    NLogger.w("检查会话已过期 !");
                }
            }


            // The checker unregisters itself when no conversations remain or IM is down, and
            // clears cRun so that checkCoversationTimeout can register a new one later.
            if (getConversationManager().conversationInfoMap.size() == 0) {
                GlobalTimer.getInstance().removeRunable(this);
                cRun = null;
            }


            if (!imConnectionAvailable) {
                GlobalTimer.getInstance().removeRunable(this);
                cRun = null;
            }
        }
    }



    /**
     * 初始化
     */
    @Override
    public int init(Context context, GlobalConfig config, LorrolorCoreCallback initLisener) {
        // Returns 203 at once when the context or config is missing or the GlobalUtil setup fails,
        // and 0 otherwise; the real outcome reaches initLisener later from a pool thread. On that
        // thread the site id and server header are persisted, push is set up, clientType becomes 2
        // and the media folders are created. Exceptions are printed and 0 is still returned.
        try {
            GlobalUtilFactory.appStatus = 1;
            GlobalUtilFactory.appContext = context.getApplicationContext();

            NetworkNotifier.add(NImLifecycleManager.NET_LISTENER);
            SettingsManager.getInstance().initSettingsInfo();

            if (context == null || config == null) {
                if (initLisener != null)
                    initLisener.failed(203);
                return 203;
            }

            boolean hasGlobalUtil = GlobalUtilFactory.init(config);

            if (!hasGlobalUtil) {
                if (initLisener != null)
                    initLisener.failed(203);
                return 203;
            }

            NtThreadPools.getInstance().getThread().execute(new Runnable() {
                @Override
                public void run() {

                    // Stored by key in the sdkParamData config store. saveConfig ignores null
                    // values, so a missing serverHeader leaves any earlier value in place.
                    saveConfig("SITE_ID", config.siteId, "sdkParamData");
                    saveConfig("SERVER_HEADER", config.serverHeader, "sdkParamData");

                    IPushManager pushManager = PushManagerFactory.getInstance();

                    if (pushManager != null) {
                        pushManager.queryAppSecret(GlobalUtilFactory.siteId);
                        pushManager.initPush(context);
                    }
                    GlobalUtil utils = GlobalUtilFactory.getGlobalUtil();

                    if (utils != null) {
                        utils.clientType = 2;
                        /* 先创建文件夹 */
                        utils.createFileDirs(utils.picdir, utils.picthumbdir, utils.audiodir, utils.filedir, utils.videodir);




                        // getLoginUserInfo returns null when nothing was saved for this siteId or
                        // the stored JSON cannot be parsed; in both cases init reports success
                        // without logging in.
                        JSONObject userLoginInfo = getLoginUserInfo(GlobalUtilFactory.siteId);

                        // If login info was saved earlier, the SDK logs in again automatically.
                        // The login result is reported through initLisener.
                        if (userLoginInfo != null) {
                            NLogger.t("sdk初始化").i("获取已存账号信息 : %s" ,userLoginInfo);
                            // The stored uname field holds the second argument of the earlier
                            // login, because login saves pwd as uname. Passing it back here as pwd
                            // repeats that login, and its result goes to initLisener.
                            String uname = userLoginInfo.optString("uname");
                            String userId = userLoginInfo.optString("userId");
                            getServer("sdk初始化");
                            login(userId, uname, initLisener);
                            NLogger.t("销毁").i("AutoLogin 连接了IM000bbbbbbbbbb");
                        } else {
                            if (initLisener != null)
                                initLisener.successed();
                        }






                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Lets at most one auto-login through per 100 ms window. The timestamp moves only when a call
     * passes: with calls at 1000, 1050 and 1101 ms, the first passes, the second is refused (50 ms
     * later) and the third passes (101 ms later). synchronized stops two threads from both passing
     * in the same window.
     */
    private static synchronized boolean isAutoLoginTooFrequently() {
        long now = System.currentTimeMillis();
        if ((now - sLastAutoLoginTimeMillis) > 100/*毫秒*/) {
            sLastAutoLoginTimeMillis = now;
            return false;
        }
        return true;
    }

    /**
     * 调用这个方法，表示自动建立连接
     */
    public void autoLoginIM(int from) {
        // Reconnects IM without user action; from only labels the caller in the log. A throttled
        // call, or one made without GlobalUtil or network, does nothing. On clientType 2 the
        // account comes from memory, or else from the stored record; if neither exists the account
        // is marked logged out. login runs only while the account is not marked as logged in.
        if (isAutoLoginTooFrequently()) {
            return;
        }

        NLogger.t("自动登录").i("autoLoginIM,location:" + from);

        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();

        if (globalUtil == null || !globalUtil.checkNetState()) {
            return;
        }

        if (globalUtil.clientType == 2) {
            String userId = getUserId();
            String uname = getUserName();

            NLogger.t("自动登录").i("autoLoginIM 内存 获取,uname: %s; userId: %s ", uname, userId);

            if (TextUtils.isEmpty(userId)) {
                JSONObject userLoginInfo = getLoginUserInfo(GlobalUtilFactory.siteId);
                if (userLoginInfo != null) {
                    uname = userLoginInfo.optString("uname");
                    userId = userLoginInfo.optString("userId");

                    NLogger.t("自动登录").i("autoLoginIM,uname: %s; userId: %s ", uname, userId);

                } else {
                    XNAccountManager.getInstance().saveLoginStatu(false);
                    NLogger.t("自动登录").i("autoLoginIM,获取本地用户信息失败  登录游客");

                }
            }

            if (!XNAccountManager.getInstance().getLoginStatu()) {
                NLogger.t("销毁").i("AutoLogin 进行登录 login()");
                login(userId, uname, null);
            }


            // NIMManager.init is moved to a pool thread when this runs on the main thread; on any
            // other thread it runs inline.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                NtThreadPools.getInstance().getThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        NIMManager.getInstance().init();
                    }
                });

            } else {
                NIMManager.getInstance().init();
            }
            NLogger.t("销毁").i("AutoLogin 连接了 IM");
        } else {
            // clientType 1 skips the account steps and starts IM on the current thread.
            NIMManager.getInstance().init();
        }
    }


    /**
     * Foreground check that checkProgressActives uses to decide whether to count time in the
     * background.
     */
    public boolean checkAPPAlive() {
        return LifecycleHandler.isApplicationInForeground();
    }

    /**
     * app端初始化
     *
     * @param context
     * @param config
     */
    public void init4app(final Context context, final GlobalConfig config) {
        // App-side setup: sets clientType 1, starts ANRService, and fetches the server list and
        // user source on a pool thread. It returns silently on a null argument or a failed
        // GlobalUtil setup. initSuccess is set before the pool work runs, so it does not yet mean
        // the folders or the server list are ready.
        if (context == null || config == null)
            return;

        boolean hasGlobalUtil = GlobalUtilFactory.init(config);

        if (!hasGlobalUtil)
            return;

        final GlobalUtil utils = GlobalUtilFactory.getGlobalUtil();

        if (utils != null) {
            GlobalUtilFactory.appContext = context.getApplicationContext();
            GlobalUtilFactory.siteId = config.siteId;
            utils.serverHeader = config.serverHeader;

            utils.clientType = 1;

            Intent in = new Intent(context, ANRService.class);
            context.startService(in);




            NtThreadPools.getInstance().getThread().execute(new Runnable() {
                @Override
                public void run() {
                    /* 先创建文件夹 */
                    utils.createFileDirs(utils.picdir, utils.picthumbdir, utils.audiodir, utils.filedir, utils.videodir);

                    if (utils.checkNetState()) {
                        Map<String, String> servermap = NServersManager.getInstance().getServer("APP初始化");

                        // The user source is requested only when the server map came back
                        // non-empty.
                        if (servermap != null && servermap.size() != 0) {
                            XNAccountManager.getInstance().getUsersource();
                        }
                    }
                }
            });

            utils.initSuccess = true;
        }


    }

    /**
     * Disconnects IM and destroys the account, trail, server and database managers, then drops the
     * singleton reference so the next getInstance builds a new instance with empty flags and
     * queue. Returns 0.
     */
    @Override
    public int destroyNSDK() {
        NLogger.t("销毁").i("用户调用 destroyNSDK！");
        NIMManager.getInstance().disconnectXNIMCC();
        XNAccountManager.getInstance().destroyInstance();


        TrailManager.getInstance().destroyInstance();
        NServersManager.getInstance().destroyInstatnce();
        NDbManger.getInstance().destroyInstance();


        IPushManager pushManager = PushManagerFactory.getInstance();
        if (pushManager != null) {
        }


        if (manager != null) {
            manager = null;
        }


        return 0;
    }

    /**
     * 销毁IM
     */
    public void destroyIMCC() {
        // Only raises DISCONNECT_AT_ONCE; the availability flags in this class are not touched
        // here.
        NImLifecycleManager.newEvent(NImEvent.DISCONNECT_AT_ONCE);
    }


    /**
     * 移除UI层的callback
     */
    @Override
    public void removeListener() {
        // Once the listener is removed, receiveMessage returns before parsing, so incoming
        // conversation and user notices also stop updating isConversationAvailable.
        NLogger.t("销毁").i("移除UI层的callback");

        if (callbackListener != null) {
            callbackListener = null;
        }
    }



    /**
     * User id of the last login that reached the account checks; a new login with the same id
     * makes login report 11004.
     */
    String lastuserid = null;

    /**
     * ntId of the last successful login. A different ntId on the next login disconnects IM first
     * and, with push enabled, removes the old device status.
     */
    private String lastNtId;

    /**
     * Returns 11000 once the work is queued, 11006 without GlobalUtil, and 11005 without network
     * (11005 is also sent to loginResult). The final outcome reaches loginResult from a pool
     * thread. The global converId is emptied, and isConversationAvailable is cleared on the pool
     * thread, so a login starts with no active conversation.
     */
    @Override
    public int login(String userId, String pwd, LorrolorCoreCallback loginResult) {
        final GlobalUtil gUtil = GlobalUtilFactory.getGlobalUtil();

        if (gUtil == null) {
            return 11006;
        }

        gUtil.converId = "";

        if (!gUtil.checkNetState()) {
            if (loginResult != null)
                loginResult.failed(11005);
            return 11005;
        }

        // A null userId is treated as an empty string in both the comparisons and the stored
        // record.
        final String userid = userId == null ? "" : userId;

        NtThreadPools.getInstance().getThread().execute(new Runnable() {

            @Override
            public void run() {
                XNAccountManager accountManager = XNAccountManager.getInstance();

                isConversationAvailable = false;


                boolean initAccount = accountManager.initNAcc(userid, pwd);


                // The failure report and early return happen only when a callback was given; with
                // no callback, the flow continues into the token checks below.
                if (!initAccount && loginResult != null) {
                    loginResult.failed(11001);
                    accountManager.saveLoginStatu(false);
                    return;
                } else {
                    String token = accountManager.getToken();
                    String ntId = accountManager.getNtid();

                    // For the same userid as last time, the callback gets failed(11004) and the
                    // login status is set to false; the token checks below still run afterwards.
                    if (!userid.equals(lastuserid)) {
                        sendDefaultTrail("登录账号" + userid);
                        lastuserid = userid;
                    } else {
                        if (loginResult != null) {
                            loginResult.failed(11004);
                            accountManager.saveLoginStatu(false);
                        }
                    }

                    // Success requires a non-empty ntId and a token that is non-empty and differs
                    // from the machine id. The database is named after getUserId() when encryption
                    // is 0, and after ntId otherwise.
                    if (!TextUtils.isEmpty(ntId) && !TextUtils.isEmpty(token) && !token.equals(gUtil.getMachineId())) {
                        String nId = null;
                        if (GlobalUtilFactory.encryption == 0) {
                            nId = getUserId();
                            createDB(nId);
                        } else {
                            nId = ntId;
                            createDB(nId);
                        }

                        if (!TextUtils.isEmpty(lastNtId) && !lastNtId.equals(ntId)) {
                            NIMManager.getInstance().disconnectXNIMCC();
                        }

                        gUtil.initSuccess = true;

                        // Persists userid and pwd for auto-login: pwd lands in the uname field,
                        // and the token field is overwritten with an empty string.
                        saveLoginUserInfo(GlobalUtilFactory.siteId, userid, pwd);

                        if (loginResult != null) {
                            accountManager.saveLoginStatu(true);
                            loginResult.successed();
                        }

                        // A login with empty id, empty pwd and no callback, as logout issues,
                        // leaves the account marked as not logged in, so autoLoginIM will call
                        // login again.
                        if (TextUtils.isEmpty(userid) && TextUtils.isEmpty(pwd) && loginResult == null) {
                            accountManager.saveLoginStatu(false);
                        }

                        IPushManager pmanager = PushManagerFactory.getInstance();

                        if (pmanager != null) {
                            if (GlobalUtilFactory.pushEnable && !TextUtils.isEmpty(lastNtId) && !ntId.equals(lastNtId)) {
                                pmanager.removeDeviceStatus(lastNtId, GlobalUtilFactory.siteId);
                            }
                        }


                        // Updated only after the previous ntId has been used for the disconnect
                        // and the push clean-up above.
                        lastNtId = ntId;


                        return;
                    } else {
                        // Failure codes are 12001 for an empty ntId and 12002 for an empty token
                        // or one equal to the machine id. Without a callback neither is reported,
                        // and initSuccess is cleared below.
                        if (loginResult != null) {
                            if (TextUtils.isEmpty(ntId)) {
                                loginResult.failed(12001);
                                accountManager.saveLoginStatu(false);
                                return;
                            }

                            if (TextUtils.isEmpty(token) || token.equals(gUtil.getMachineId())) {
                                loginResult.failed(12002);
                                accountManager.saveLoginStatu(false);
                                return;

                            }
                        }


                    }

                    gUtil.initSuccess = false;
                }
            }
        });

        return 11000;
    }

    /**
     * Empties the current site's conversation map and the whole per-site manager map, so the next
     * getConversationManager call creates a new NConversationManager.
     */
    private void clearLastUserConversation() {
        Map<String, ConversationInfo> conversationInfoMap = getConversationManager().conversationInfoMap;
        NLogger.t("登录").i("清除上一一个账号的会话信息 存在会话个数: " + conversationInfoMap.size());
        if (conversationInfoMap == null || conversationInfoMap.size() == 0) {
            nConversationManagerMap.clear();
            return;
        }

        for (Map.Entry<String, ConversationInfo> entry : conversationInfoMap.entrySet()) {
            String convid = entry.getValue().getConverid();

            if (TextUtils.isEmpty(convid)) {
                leaveConversation(convid);
            }
        }

        conversationInfoMap.clear();
        nConversationManagerMap.clear();
    }

    /**
     * Uploads a page-level 1 trail whose pageid is this class's simple name. It is skipped when
     * the title is empty or no ntId exists yet, which is why login calls it only after initNAcc.
     */
    public void sendDefaultTrail(String trailTitle) {
        NLogger.t("轨迹").i("发送默认轨迹: %s", trailTitle);
        if (!TextUtils.isEmpty(trailTitle) && !TextUtils.isEmpty(getNtid())) {
            TrailCollector collector = new TrailCollector();
            collector.title = trailTitle;
            collector.pagelevel = "1";
            collector.pageid = getClass().getSimpleName();

            startAction(TrailType.none, collector);
        }
    }

    /**
     * App-side login with credentials obtained elsewhere: they are saved as the app account, with
     * userId in the uname field. Then, if there is network, the database named after getUserId()
     * is created and IM is started on a pool thread. An empty ntId or userId is ignored.
     */
    public void login4app(String ntId, String userId, String token) {
        if (TextUtils.isEmpty(ntId) || TextUtils.isEmpty(userId)) {
            return;
        }

        GlobalUtil gUtil = GlobalUtilFactory.getGlobalUtil();

        if (gUtil != null) {

            try {
                JSONObject json4app = new JSONObject();
                json4app.put("siteId", GlobalUtilFactory.siteId);
                json4app.put("ntid", ntId);
                json4app.put("token", token);
                json4app.put("uname", userId);
                XNAccountManager.getInstance().saveAPPAccountInfo(json4app);
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (gUtil.checkNetState()) {
                // Cleared before IM starts, so sendMsg queues messages until conversation info
                // arrives.
                isConversationAvailable = false;
                NtThreadPools.getInstance().getThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        createDB(getUserId());
                        NIMManager.getInstance().init();
                    }
                });
            }
        }
    }

    @Override
    public int logout() {
        NLogger.t("登录").i("用户调用 logout！");
        final GlobalUtil gUtil = GlobalUtilFactory.getGlobalUtil();

        if (gUtil == null) {
            return -3;
        }
        if (!gUtil.checkNetState()) {
            return 1;
        }


        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                NImLifecycleManager.newEvent(NImEvent.DISCONNECT_AT_ONCE);
                isConversationAvailable = false;
                imConnectionAvailable = false;

                if (gUtil.clientType == 2) {
                    login("", "", null);
                }
            }
        });

        return 0;
    }

    @Override
    public int startChat() {
        // Requests a chat only when the conversation manager's autoconnect is 1; returns 0 in both
        // cases.
        if (getConversationManager().autoconnect == 1) {
            NLogger.t("请求客服").i("请求客服 444444");
            requestChat(3);
        }
        return 0;
    }

    /**
     * Returns an empty string without GlobalUtil or network; otherwise it runs GoodsInfoManager on
     * the caller's thread.
     */
    public String getGoodInfo(String goodsId) {
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();

        if (globalUtil == null) {
            return "";
        } else {
            if (!globalUtil.checkNetState()) {
                return "";
            }
            return GoodsInfoManager.getInstance().getGoodsInfo(goodsId);
        }
    }

    @Override
    public int startAction(TrailType trailType, TrailCollector... trailCollectors) {
        // Without GlobalUtil or network, the collectors are parked in unSendTrailMap under their
        // TrailType, and a later park with the same type replaces the earlier array. requestChat
        // resubmits and clears the parked entries. Every path returns 0.
        NLogger.t("轨迹").i("trailType: %s; trailCollectors: %s", trailType, Arrays.toString(trailCollectors));

        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();

        if (globalUtil == null || !globalUtil.checkNetState()) {
            unSendTrailMap.put(trailType, trailCollectors);
            return 0;
        }

        TrailManager.getInstance().upLoadTrail(trailType, trailCollectors);

        return 0;
    }


    @Override
    public void onSendMsgStatus(String msgid, boolean issuccess) {
        // Send receipt from IM, passed straight to the UI; the stored message status is not
        // changed here, which is what updateMsgStatus does.
        NLogger.t("消息回执").i("发送消息回执msgId: %s", msgid);
        if (callbackListener != null) {
            callbackListener.onSendStatus(msgid, issuccess);
        }
    }

    /**
     * Runs on the caller's thread; any exception, including one from a missing database helper, is
     * printed and ignored.
     */
    public void updateMsgStatus(String messageId, int status) {
        try {
            NDbManger.getInstance().getNDBHelper().upDateMsg(messageId, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void getChatWinSettings(final String etype) {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                // callbackListener is read when the task runs, so a listener removed in the
                // meantime reaches SettingsManager as null.
                SettingsManager.getInstance().getChatWindowSettings(etype, callbackListener);
            }
        });
    }



    public void sendEvaluation(String converid, int evaluation, String evaluationInfo, RemoteEvaluationConversion.NtEvaluation... etype) {
        // etype may be empty; all values go unchanged into RemoteEvaluationConversion.
        RemoteEvaluationConversion msgbody = new RemoteEvaluationConversion(converid, evaluation, evaluationInfo, etype);
        send2IM(msgbody);
    }


    /*
     * 客户对会话的总结
     */
    public void sendSummary(String fromconverid, RemoteSummaryConversation.NtSummary... summary) {
        NLogger.t("发送消息").i("converid: " + fromconverid + "; summary: " + Arrays.toString(summary));

        RemoteSummaryConversation msgbody = new RemoteSummaryConversation(fromconverid, summary);
        send2IM(msgbody);
    }



    /*
     * 会话关联响应结果
     */
    public void sendConversationAssociateResult(String converid, int cooperatemessageid, String tasktype, int opetationtype, String description) {
        NLogger.t("发送消息")
                .i("converid: " + converid + "; opetation: " + cooperatemessageid + "; taskid: " + tasktype + "; cooptype: "
                        + opetationtype + "; description: " + description);
        // Builds the same body type as sendConversationCooperateResult, with cooperatemessageid in
        // the operation position and tasktype in the task-id position.
        NConversationAssociateSendResult msgbody = new NConversationAssociateSendResult(converid, cooperatemessageid, tasktype, opetationtype, description);
        send2IM(msgbody);
    }

    /**
     * 会话关联操作请求
     *
     * @param converid      当前会话converid
     * @param taskid        任务id
     * @param vistorname    访客昵称
     * @param cooptype      关联操作类型
     * @param description   关联操作原因描述
     * @param coopratetargs 关联的目标客服
     */
    public void sendConversationAssociate(String converid, String taskid, String vistorname, int cooptype, String description, NConversationAssociate.NCooperateTargets... coopratetargs) {
        NLogger.t("发送消息-协同会话")
                .i("converid: " + converid + "; taskid: " + taskid + "; vistorname: " + vistorname + "; cooptype: "
                        + cooptype + "; description: " + description + "; targets: " + Arrays.toString(coopratetargs));
        // Each target in coopratetargs is carried unchanged into the NConversationAssociate body.
        NConversationAssociate msgbody = new NConversationAssociate(converid, taskid, vistorname, cooptype, description, coopratetargs);
        send2IM(msgbody);
    }


    public void sendLeaveMsg(final String leaveinfos) {
        NLogger.t("发送消息-留言").json(leaveinfos);
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                // Sent by SettingsManager on a pool thread; no result is reported back through
                // this class.
                SettingsManager.getInstance().sendLeaveMsg(leaveinfos);
            }
        });
    }

    public void getFastQuestion(final String document, final String blockName) {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                // The result is delivered only when it is non-empty and a UI listener exists at
                // that moment.
                String fastquestion = SettingsManager.getInstance().getFastQuestion(document, blockName);
                if (!TextUtils.isEmpty(fastquestion) && callbackListener != null)
                    callbackListener.onFastQuestion(fastquestion);
            }
        });
    }


    public JSONArray getCoversationListByUserid(String siteid, String userid) {

        // Runs on the caller's thread and returns NRestfulManager's array unchanged.
        return NRestfulManager.getInstance().getCoversationListByUserid(siteid, userid);
    }




    public List<String> getHistoryMsgByConverId(String siteid, String converid, int page, int pernumber, int chatType) {
        // page and pernumber are passed through for paging; the call runs on the caller's thread.
        return NRestfulManager.getInstance().getHistoryMsgByConverId(siteid, converid, page, pernumber, chatType);
    }



    public void setWaiterListener(NWaiterListener waiterListener) {
        this.waiterListener = waiterListener;
    }

    public void removerWaiterListener() {
        if (waiterListener != null)
            waiterListener = null;
    }

    public void getPendingConversationList(int rp, int page) {
        // rp and page go unchanged into the pending-list request.
        RemoteGetPendingConversation msgbody = new RemoteGetPendingConversation(rp, page);
        send2IM(msgbody);
    }

    public void sendInviteEvaluationConverstion(String converid) {
        RemoteInviteEvaluationConverstion msgbody = new RemoteInviteEvaluationConverstion(converid);
        send2IM(msgbody);
    }

    public void sendConversationCooperateResult(String converid, int opetation, String taskid, int cooptype, String description) {
        NLogger.t("协同请求")
                .i("converid: " + converid + "; opetation: " + opetation + "; taskid: " +
                        taskid + "; cooptype: " + cooptype + "; description: " + description);

        // Same body type and argument order as sendConversationAssociateResult, with opetation and
        // taskid in those positions.
        NConversationAssociateSendResult msgbody = new NConversationAssociateSendResult(converid, opetation, taskid, cooptype, description);
        send2IM(msgbody);
    }

    public void getTemplateInfoList(LorrolorGetTemplateIdsCallbak callback) {
        // A non-null callback is stored and the template list is fetched on a pool thread. The
        // list is delivered only if GlobalUtil still exists, the list is non-null and nCallback is
        // set, and it goes to whichever callback is stored when the fetch ends. Passing null
        // clears the stored callback, so a fetch still running delivers nothing.
        if (callback != null) {
            nCallback = callback;

            NtThreadPools.getInstance().getThread().execute(new Runnable() {
                @Override
                public void run() {

                    List<TemplateIdInfo> templateIdInfos = NRestfulManager.getInstance().getTemplateInfoList();

                    GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();


                    if (globalUtil != null && templateIdInfos != null && nCallback != null) {
                        nCallback.onGetTemplateIdInfos(templateIdInfos);
                    }

                }
            });

        } else {
            if (nCallback != null) {
                nCallback = null;
            }
        }
    }

    public void setNANRErrorListener(NANRErrorListener listener) {
        anr = listener;
    }

    public void handleANR() {
        // Requires setNANRErrorListener to have been called first.
        anr.handleAnrError();
    }

    private void createDB(String dbname) {
        // The name is either the user id or the ntId, as chosen by login; login4app uses the user
        // id.
        NDbManger.getInstance().createDb(dbname);
    }

    /**
     * 按siteId获取会话管理
     */


    public NConversationManager getConversationManager() {
        // Returns null when siteId is empty; otherwise it returns the manager for that site,
        // creating and storing it on first use. Callers in this class use the result directly, so
        // they rely on a non-empty siteId.
        String siteid = GlobalUtilFactory.siteId;

        NConversationManager nManager = null;

        if (TextUtils.isEmpty(siteid))
            return nManager;

        nManager = nConversationManagerMap.get(siteid);

        if (nManager == null) {
            nManager = new NConversationManager();
            nConversationManagerMap.put(siteid, nManager);
        }

        return nManager;
    }


    /**
     * 检查app前后台状态
     */



    private void checkProgressActives() {

        // Registers a 2 * 1000 ms timer task that tracks time spent in the background. Once the
        // limit is passed, the visitor side leaves every conversation and clears the map, the app
        // side sends status 0, and IM is disconnected. backgroundFlag then blocks a repeat for the
        // rest of that background stay, and a foreground check resets bgCount.
        final GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();

        if (globalUtil != null) {

            GlobalTimer.getInstance().addRunable(new Runnable() {
                @Override
                public void run() {
                    boolean isconnectPushService = true;

                    boolean isAppAlive = checkAPPAlive();

                    /* app在后台超过120秒，离开会话并断开IM */
                    if (!isAppAlive) {
                        // Example: at bgCount 60 the product is 120000, which is not over the
                        // limit, so the count rises to 61; the next background check sees 122000
                        // and disconnects.
                        if ((bgCount * 2 * 1000) > (60 * 2 * 1000) && !backgroundFlag) {
                            if (globalUtil.clientType == 2) {
                                for (Map.Entry<String, ConversationInfo> entry : getConversationManager().conversationInfoMap.entrySet()) {
                                    try {
                                        leaveConversation(entry.getValue().getConverid());
                                    } catch (Exception e) {
                                        // A failure while leaving one conversation ends the loop;
                                        // the map is cleared afterwards anyway.
                                        break;
                                    }
                                }

                                getConversationManager().conversationInfoMap.clear();
                            } else if (globalUtil.clientType == 1) {
                                changeUserStatus(0);
                            }

                            NIMManager.getInstance().disconnectXNIMCC();
                            backgroundFlag = true;

                            NLogger.t("后台逻辑").i("120秒进入后台,关闭连接！");
                        } else {
                            if ((bgCount * 2 * 1000) <= (60 * 2 * 1000)) {
                                bgCount += 1;
                                backgroundFlag = false;
                            }
                        }
                    } else {
                        bgCount = 0;
                        if (globalUtil.clientType == 2) {
                            // On return to the foreground, the visitor side clears backgroundFlag
                            // only when the chat window is open and autoconnect is 1; the app side
                            // clears it whenever it was set.
                            isconnectPushService = backgroundFlag && getConversationManager().chatWindowOpen && getConversationManager().autoconnect == 1;
                        } else {
                            isconnectPushService = backgroundFlag;
                        }

                        if (isconnectPushService) {
                            backgroundFlag = false;
                        }
                    }


                    IPushManager pManager = PushManagerFactory.getInstance();

                    if (imConnectionAvailable) {
                        if (GlobalUtilFactory.checkPushEnable() && pManager != null && !GlobalUtilFactory.isStopPush) {
                        }
                    } else {
                        if (GlobalUtilFactory.checkPushEnable() && PushManagerFactory.getInstance() != null && GlobalUtilFactory.isStopPush && !LifecycleHandler.isApplicationInForeground()) {
                        }
                    }

                }
            }, 2 * 1000);
        }
    }


    /**
     * 用于推送和app端自身会话控制
     */
    private boolean backgroundFlag = false;
    /**
     * 2 * 60 * 1000 = 120000 ms, the same span that checkProgressActives compares against.
     */
    private static final int activeTimeout = 2 * 60 * 1000;


    /**
     * 用于账号信息存储
     */


    private JSONObject getLoginUserInfo(String siteid) {
        // Reads the saved login record stored under the siteId key in the ntloginuserinfo store.
        // Returns null for an empty siteId, a missing or empty record, or JSON that fails to
        // parse.
        JSONObject jso = null;

        if (TextUtils.isEmpty(siteid))
            return jso;

        String uidinfo = getConfig(siteid, "", "ntloginuserinfo");

        if (TextUtils.isEmpty(uidinfo)) {
            return null;
        } else {
            try {
                jso = NBSJSONObjectInstrumentation.init(uidinfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jso;
    }



    private void saveLoginUserInfo(String siteid, String userid, String uname) {
        // Saves with an empty token, which replaces any token kept in the record.
        saveLoginUserInfo(siteid, userid, uname, "");
    }

    /**
     * 设置登录标记
     */
    public void setLoginFlag(boolean flag) {
        // Read-modify-write of the login record: other fields such as userId and uname are kept,
        // and only login is set. If the stored record is not valid JSON, the error is printed and
        // nothing is saved.
        try {
            JSONObject jso = null;
            String info = getConfig(GlobalUtilFactory.siteId, "", "ntloginuserinfo");
            if (!TextUtils.isEmpty(info)) {
                jso = NBSJSONObjectInstrumentation.init(info);
            } else {
                jso = new JSONObject();
            }

            jso.put("login", flag);

            saveConfig(GlobalUtilFactory.siteId, NBSJSONObjectInstrumentation.toString(jso), "ntloginuserinfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean getLoginFlag() {
        // Returns false when there is no record, the record has no login field, or the JSON cannot
        // be parsed.
        boolean flag = false;
        try {
            JSONObject jso = null;
            String info = getConfig(GlobalUtilFactory.siteId, "", "ntloginuserinfo");
            if (!TextUtils.isEmpty(info)) {
                jso = NBSJSONObjectInstrumentation.init(info);
                flag = jso.optBoolean("login", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }




    private void saveLoginUserInfo(String siteid, String userid, String uname, String token) {
        // Merges into the existing record so the login flag survives. The record is read under
        // GlobalUtilFactory.siteId but written under the siteid argument; login passes
        // GlobalUtilFactory.siteId, so the two keys match there.
        try {
            JSONObject jso = null;
            String info = getConfig(GlobalUtilFactory.siteId, "", "ntloginuserinfo");
            if (!TextUtils.isEmpty(info)) {
                jso = NBSJSONObjectInstrumentation.init(info);
            } else {
                jso = new JSONObject();
            }

            jso.put("userId", userid);
            jso.put("uname", uname);
            jso.put("token", token);

            saveConfig(siteid, NBSJSONObjectInstrumentation.toString(jso), "ntloginuserinfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    private void checkCoversationTimeout() {
        // Starts the idle checker only if none is registered. Later calls while cRun is set do
        // nothing, so the sends and message arrivals that call this repeatedly do not stack
        // timers.
        NLogger.w("检查会话是否过期  3分钟");
        if (cRun == null) {
            cRun = new ConverRunnable();
            GlobalTimer.getInstance().addRunable(cRun, 2 * 1000);
        }
    }

    /**
     * Trails recorded while offline, one array per TrailType; startAction fills it and requestChat
     * drains it.
     */
    private Map<TrailType, TrailCollector[]> unSendTrailMap = new ConcurrentHashMap<TrailType, TrailCollector[]>();

    /**
     * 获取NIMMessage对象
     *
     * @param bmsg
     * @param messageid
     * @return
     */

    private NIMMessage getDocMsg(BaseMsg bmsg, String messageid) {

        // Wraps a body in the NIMMessage envelope used for IM: fixed type and subtype, an empty
        // sender, a per-site recipient built from siteId, the given message id and the body
        // serialized by createMsg4Send. Returns null without GlobalUtil or on any exception, and
        // send2IM then drops the message.
        try {
            GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();

            if (globalUtil == null)
                return null;



            NIMMessage msg = new NIMMessage();


            msg.setSubType(11);
            msg.setType(6);


            msg.setFromUser("");
            msg.setToUser(GlobalUtilFactory.siteId + ":NDolphin");
            msg.setMessageid(messageid);


            // The active global converId takes priority over the body's own converid, so a queued
            // body goes to the conversation that is current at send time.
            if (!TextUtils.isEmpty(globalUtil.converId)) {
                msg.setToConversation(globalUtil.converId);
            } else {
                msg.setToConversation(bmsg.converid);
            }


            String xmMsg4send = bmsg.createMsg4Send();
            msg.setContentString(xmMsg4send);

            return msg;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void saveUnsendMsg(BaseMsg msgbody) {
        // Queues a body for recieveConversationInfo to flush. A body whose messageid is already
        // queued is dropped, so resending the same message while offline keeps one copy.
        NLogger.t("存消息").i("IM或者待客云不能用,保存消息 = " + msgbody.messageid);

        if (sendingMsgList.size() != 0) {
            for (BaseMsg msgs : sendingMsgList) {
                if (msgs.messageid.equals(msgbody.messageid)) {
                    return;
                }
            }
            sendingMsgList.add(msgbody);

        } else {
            sendingMsgList.add(msgbody);
        }
    }

    /**
     * 发送数据
     */






    private void requestChat(int from) {
        // Asks for a customer-service conversation; from only appears in the log. Without network,
        // the pending-request flag is cleared and nothing is sent. Parked trails are flushed
        // first. After sending, isNeedEnterConversation makes recieveConversationInfo send the
        // enter request.
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();

        if (!globalUtil.checkNetState()) {
            isRequestingChat = false;
            return;
        }

        if (unSendTrailMap.size() != 0) {

            for (Map.Entry<TrailType, TrailCollector[]> entry : unSendTrailMap.entrySet()) {
                startAction(entry.getKey(), entry.getValue());
            }

            unSendTrailMap.clear();
        }

        long now = System.currentTimeMillis();

        // A request older than 5 * 1000 ms no longer blocks. A request at t = 0 blocks a call at t
        // = 3000; at t = 6000 the flag is reset, and a new request goes out if no conversation is
        // available.
        if (now - lastRequestchatTime > 5 * 1000) {
            isRequestingChat = false;
        }

        NLogger.t("发送消息").i("请求客服,是否有正在请求客服 " + isRequestingChat);
        if (!isRequestingChat) {
            if (!isConversationAvailable) {
                isRequestingChat = true;

                lastRequestchatTime = now;

                NLogger.t("请求客服").i("请求客服requestChat，location：%s", from);

                RemoteRequestChat msgbody = new RemoteRequestChat();
                send2IM(msgbody);

                isNeedEnterConversation = true;
                NLogger.t("发送消息").i("请求客服,会话存在, 需要发送3005");
            }
        }
    }

    private void send2IM(BaseMsg msgbody) {
        // Sends under a fresh MsgUtils id.
        send2IM(msgbody, MsgUtils.getMsgId());
    }






    private void send2IM(BaseMsg msgbody, String messageId) {
        // Final step for every outgoing body. Without GlobalUtil or network, or when the envelope
        // cannot be built, the message is dropped silently; nothing is queued here, since queuing
        // happens only in sendMsg.
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();

        if (globalUtil == null) {
            return;
        }

        if (!globalUtil.checkNetState()) {
            return;
        }

        final NIMMessage docMsg = getDocMsg(msgbody, messageId);



        if (docMsg == null) {
            return;
        }

        NLogger.t("发送消息").i("发送消息的内容：%s", docMsg);
        NIMManager.getInstance().publishMessage(docMsg);
    }

    /**
     * 发送消息
     */

    public void sendMsg(int sendType, final String msgContent, final int msgTag, final String msgId, final String converId, final String toUserId) {

        // Sends a chat message on a pool thread, choosing by the two flags. If IM is down,
        // isRequestchat is set so that reconnection triggers requestChat, and SEND_MSG goes to the
        // IM lifecycle. If IM is up but the visitor side has no conversation, a chat is requested.
        // If both are up, the body is published under msgId; otherwise it is queued until
        // conversation info arrives.
        final GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();

        if (globalUtil == null) {
            return;
        }


        final RemoteSendMessage sendmsg = new RemoteSendMessage(converId, sendType, msgContent, msgTag, msgId);

        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {

                NLogger.t("发送消息").i("IM连接状态: %s; 待客云状态: %s", imConnectionAvailable, isConversationAvailable);

                if (!imConnectionAvailable) {
                    isRequestchat = true;
                    NImLifecycleManager.newEvent(NImEvent.SEND_MSG);
                }

                if (globalUtil.clientType == 2 && imConnectionAvailable && !isConversationAvailable) {

                    NLogger.t("发送消息").i("待客云状态不可用, 准备请求客服");
                    requestChat(1);
                }



                if (imConnectionAvailable && isConversationAvailable) {

                    int vistorStatus = getConversationManager().visitor_chatStatus;

                    // Sends an enter request when the visitor status is not 1 and differs from the
                    // last one seen. Example: the last status starts at 0; a status of 2 sends
                    // once and records 2, and a second message with status 2 sends nothing more.
                    if (vistorStatus != 1 && lastVistorStatus != vistorStatus) {
                        lastVistorStatus = vistorStatus;
                        enterConversation(globalUtil.converId);
                    }

                    String savemsg = sendmsg.getMsg4DB();

                    send2IM(sendmsg, msgId);

                    // Only messages addressed to this account's ntId are stored here.
                    if (!TextUtils.isEmpty(savemsg) && getNtid().equals(toUserId)) {
                        saveMsg2DB(savemsg);
                    }


                    if (globalUtil.clientType == 2 && !TextUtils.isEmpty(globalUtil.converId)) {
                        ConversationInfo cinfo = getConversationManager().getConversationInfo(globalUtil.converId);

                        if (cinfo != null) {

                            // Refreshing the last message time keeps ConverRunnable from expiring
                            // an active conversation, and the idle check is started if it was not
                            // running.
                            cinfo.setLastMsgTime(System.currentTimeMillis());
                            checkCoversationTimeout();
                        }
                    }

                } else {
                    saveUnsendMsg(sendmsg);
                }
            }
        });
    }


    public String getToken() {
        // Account values are read from XNAccountManager on each call, not cached in this class.
        return XNAccountManager.getInstance().getToken();
    }

    public String getNtid() {
        return XNAccountManager.getInstance().getNtid();
    }

    public String getUserId() {
        return XNAccountManager.getInstance().getUserId();
    }

    public String getUserName() {
        return XNAccountManager.getInstance().getUserName();
    }

    public void setHyperMsg(String msg) {
        // The hypertext helpers below forward to the UI listener and do nothing when none is set.
        if (callbackListener != null) {
            callbackListener.getHyperMsg(msg);
        }
    }

    public void setHyper4OpenOtherPage(String msg) {
        if (callbackListener != null) {
            callbackListener.setHyper4OpenOtherPage(msg);
        }
    }

    public void getHyperMediaParams() {
    }

    public void sendHyperText(String hyperMsg) {
        if (callbackListener != null)
            callbackListener.sendHyperText(hyperMsg);
    }

    public int getLoginType() {
        return XNAccountManager.getInstance().getLogintype();
    }

    public boolean isImConnectionAvailable() {
        return imConnectionAvailable;
    }





    public void saveConfig(String key, Object value, String configDBKeyName) {
        // Stores a value by key in the named config store, choosing the typed setter from the
        // value's runtime type. Null values and types other than String, Integer and Boolean are
        // ignored.
        if (value == null)
            return;
        NtConfigDbHelper helper = new NtConfigDbHelper();
        helper.setConfigDBKeyName(configDBKeyName);

        if (value instanceof String) {
            helper.putString(key, value.toString());
        } else if (value instanceof Integer) {
            helper.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            helper.putBoolean(key, (Boolean) value);
        }
    }


    public <T> T getConfig(String key, Object defaultValue, String configDBKeyName) {
        // The default's runtime type picks the typed getter; any other default, including null,
        // yields null. The result is an unchecked cast, so the caller's target type has to match
        // the default's type, or a ClassCastException is thrown at the call site.
        NtConfigDbHelper helper = new NtConfigDbHelper();
        helper.setConfigDBKeyName(configDBKeyName);

        Object value = null;

        if (defaultValue instanceof String) {
            value = helper.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = helper.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = helper.getBoolean(key, (Boolean) defaultValue);
        }

        return (T) value;
    }

    public IPushManager getPushManager() {
        return PushManagerFactory.getInstance();
    }

    public Map<String, String> getServer(String from) {
        // from is a caller label passed through to NServersManager.
        return NServersManager.getInstance().getServer(from);
    }

    public void disableConversation() {
        // Marks the conversation unusable without telling the server. The next sendMsg then queues
        // the message and, on the visitor side, requests a chat.
        isConversationAvailable = false;
    }
}
