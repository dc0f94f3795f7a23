/*
 * Declares the operations of a push channel: fetching a site's app secret, starting, resuming and
 * stopping push, reporting or removing the device registration, showing notifications and handling
 * received messages.
 */
package cn.lorrolor.push;

import android.content.Context;
import android.os.Bundle;

/**
 * 推送通道的操作 (由集成的推送 SDK 实现)
 */
public interface IPushManager {
    void queryAppSecret(String siteId);

    void initPush(Context context);

    void reportPushInfo(String ntid, PushType pushType, String deviceType);

    void removeDeviceStatus(String siteId, String ntid);

    void resumePush(Context context);

    void stopPush(Context context);

    void showNotify(String templateId, String title, String content, int icon);

    void onReceivePushMessage(Bundle bundle);

    boolean needPullHistroyMsg();
}
