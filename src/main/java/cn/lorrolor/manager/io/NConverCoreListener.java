/*
 * Listener contract between two layers. Most methods hand one event to the implementer as a raw
 * JSON string and leave parsing to the implementing side. A few carry typed values instead: an
 * online flag with a status code, a message id with a send result, settings fields, leave-message
 * fields with a LeaveMsgSettingBody list, or video results. Beside these event methods sit calls
 * that ask the implementer to act, such as logging in with a LorrolorCoreCallback, starting trail
 * pushes, forwarding hyper-media data or text, setting up push, and installing a custom button
 * listener. The interface itself enforces no call order.
 */
package cn.lorrolor.manager.io;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.lorrolor.conversation.msgutil.LeaveMsgSettingBody;
import cn.lorrolor.manager.inf.outer.LorrolorCoreCallback;
import cn.lorrolor.push.PushType;
import cn.lorrolor.trailcollector.TrailCollector;

import java.util.List;

/**
 * core 层 (SDKCoreManager / SettingsManager) 通知 UI 核心 (NSDKMsgUtils) 的回调
 */
public interface NConverCoreListener {

    void onIMStatus(boolean online, int imstatus);

    void onReceiveMsg(String jsonStr);

    void onConversationInformation(String jsonStr);

    void onConversationList(String jsonStr);

    void onConversationMemberInfo(String jsonStr);

    void onConversationTerminated(String jsonStr);

    void onPredictMessage(String jsonStr);

    void onQueueInformation(String jsonStr);

    void onUserInformation(String jsonStr);

    void onInviteConversationEvaluation(String jsonStr);

    void onSystemMessage(String jsonStr);

    void onUserHistoryConversations(String jsonStr);

    void onGetGroupListResult(String jsonStr);

    void onGetGroupUsersResult(String jsonStr);

    void onConversationCooperate(String jsonStr);

    void onConversationCooperateResult(String jsonStr);

    void onRobotSwitchResult(String jsonStr);

    void onSendStatus(String msgid, boolean status);

    void onFastQuestion(String jsonStr);

    /**
     * The settings arrive as separate arguments: autoconnect and evaluationEnable are int flags,
     * and settingsInfo travels alongside them as one string.
     */
    void onSettingsInfo(String name, String logo, int autoconnect, int evaluationEnable, String settingsInfo);

    void onLeaveMsgInfo(String appkey, String templateid, int useable, int isNotice, String noticeContent, String kfname, List<LeaveMsgSettingBody> leaveMsgSettingList);

    void onRequestingKf();

    void loginIM(LorrolorCoreCallback callback);

    /**
     * Returns an int for the given trail collectors; what the value means is left to the
     * implementation.
     */
    int startPushTrail(TrailCollector... trailbody);

    void getHyperMsg(String data);

    void setHyper4OpenOtherPage(String data);

    void sendHyperText(String text);

    void initNtPush(Context context, PushType pushType);

    void setPushEnable(boolean ispush);

    void onReceivePushMessage(Bundle bundle);

    void onChatVideoResult(int operation, String description);

    void onChatVideoLeave(String uid, String description);

    void onNotifyChatVideo(int taskType, String description);

    void onConversationLeaved();

    void setCustomButton(int source, boolean hideCloseBtn, View.OnClickListener onClickListener);
}
