package cn.lorrolor.api;

import android.content.Context;

import cn.lorrolor.api.impl.XNSDKUICore;
import cn.lorrolor.api.inf.outer.CustomVideoProfile;
import cn.lorrolor.api.inf.outer.OnUrlClickListener;
import cn.lorrolor.manager.inf.outer.LorrolorCoreCallback;
import cn.lorrolor.trailcollector.TrailCollector;

/**
 * 客服 SDK 对应用的入口
 */
public abstract class Lorrolor {

    /**
     * Always the one XNSDKUICore instance, created on first use.
     */
    public static Lorrolor getInstance() {
        return XNSDKUICore.getInstance();
    }

    /**
     * 初始化 SDK
     *
     * @param siteId       企业 id
     * @param serverHeader 服务器头 (网关地址)
     * @param callback     初始化结果, 可为 null
     * @return 0 表示已开始初始化 (结果经 callback 报告, 参数无效时为 203)
     */
    public abstract int initSDK(Context context, String siteId, String serverHeader, LorrolorCoreCallback callback);

    /**
     * 上传页面轨迹
     */
    public abstract int startTrail(TrailCollector... trailCollectors);

    /**
     * 打开聊窗
     *
     * @param settingId  接待组 (模板) id
     * @param targetId   指定客服 id, 可为空
     * @param targetName 聊窗标题 (接待组或客服名称), 可为空
     */
    public abstract int startChat(Context context, String settingId, String targetId, String targetName);

    /**
     * 客服消息中的链接被点击时回调 (不设置时由 SDK 自己打开)
     */
    public abstract void setOnUrlClickListener(OnUrlClickListener listener);

    /**
     * Stored only; getCustomVideoProfile returns null until this is called.
     */
    public abstract void setCustomVideoProfile(CustomVideoProfile profile);

    public abstract CustomVideoProfile getCustomVideoProfile();
}
