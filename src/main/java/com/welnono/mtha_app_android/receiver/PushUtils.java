package com.welnono.mtha_app_android.receiver;

/**
 * 推送相关的公共值
 */
public class PushUtils {
    // 推送绑定成功后得到的 channelId，登录时带给服务器；未绑定时为空串
    public static String channelId = "";
}
