/*
 * Declares the callbacks a chat screen implements to receive session events as plain values or
 * NMsg objects. These cover settings, message-list and history refreshes, typing prediction, queue
 * and conversation status, transfer and evaluation results, intents to open pages, and send state.
 * Nothing here fixes a call order or a thread.
 */
package cn.lorrolor.chatuicore;

import android.content.Intent;

import cn.lorrolor.utils.entity.NMsg;

import java.util.List;

/**
 * UI 核心 (NSDKMsgUtils) 通知聊窗 (ChatPresenter) 的回调
 */
public interface XNChatUICoreListener {

    void onNotifySettingsInfo(String name, String logo, String settingsInfo);

    void onNotifyFreshListview(List<NMsg> msgList, NMsg msg, int type);

    void notifyPredict(NMsg msg);

    void notifyGiveUPQuene(boolean giveUp);

    void onNotifyFreshHistoryMsg(boolean hasMore, long time);

    void onNotifyQueueInfo(String settingName, int queueNum, int queueLength, int type, String kfName, String content);

    void onNotifyConversationInfo(String kfName, int status, int type);

    void showGoods(String goodsInfo);

    void onNotifyEvaluatedResult(int evaluated, String content, long time);

    void onNotifyInviteEvaluate(String content);

    void onShowTransferTip(String name, int status, String content);

    void sendTransferResult(int result, String content);

    void notifyEnterLeavmsg();

    void onNotifyVistorStatus(int status);

    void onNotifyOpenHyperPage(Intent intent);

    void openOtherPage4pop(Intent intent);

    void notifySendStatus(boolean sending);

    void notifyRreshButtomHyperMedia(String url, String data);

    void refreshListView();

    void notifySnapView(String url, String html, int type);

    void reloadHistroy();
}
