/*
 * Downloads the agent-side chat window settings for the current site. It stores the raw reply as a
 * config entry keyed by the agent's ntid under waiterwindowsettings. getChatWindowSettings sends
 * the SDK token in the action header and does nothing when no setting server is known.
 */
package cn.lorrolor.settings;

import android.text.TextUtils;

import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 客服端 (init4app) 的聊窗功能设置: GET {setting_server}/webChat/{siteid}/kf?etype=,
 * 结果存入配置 (key 为 ntid, 表 waiterwindowsettings)
 */
public class WaiterSettingManager {

    private static WaiterSettingManager instance;

    /**
     * Creates the shared instance on first use; the method is synchronized so that concurrent
     * first calls get the same object.
     */
    public static synchronized WaiterSettingManager getInstance() {
        if (instance == null) {
            instance = new WaiterSettingManager();
        }
        return instance;
    }

    public void getChatWindowSettings(String etype) {
        Map<String, String> servers = SDKCoreManager.getInstance().getServer("客服聊窗设置");
        if (servers == null || TextUtils.isEmpty(servers.get("setting_server"))) {
            return;
        }
        String url = servers.get("setting_server") + "/webChat/" + GlobalUtilFactory.siteId + "/kf?etype=" + (etype == null ? "" : etype);
        Map<String, String> header = new HashMap<>();
        header.put("action", SDKCoreManager.getInstance().getToken());
        // The body is read under key "10". Only a non-empty body is passed to saveConfig, so an
        // empty reply saves nothing.
        String result = NHttpUitls.getInstance().doGet(url, header).get("10");
        NLogger.t("客服聊窗设置").i("url: %s; 结果: %s", url, result);
        if (!TextUtils.isEmpty(result)) {
            SDKCoreManager.getInstance().saveConfig(SDKCoreManager.getInstance().getNtid(), result, "waiterwindowsettings");
        }
    }
}
