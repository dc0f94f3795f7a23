/*
 * Wraps the shared NIMClient as a lazily created singleton: init builds a connection config from
 * the site id, the server map, the user data in SDKCoreManager and the device's machine id, then
 * starts the client with this object as its callback. Client events then flow back through the
 * three overrides. Login status fans out to every OnIMCallback in a static set, while arrived
 * messages and send results go straight to SDKCoreManager. getInstance must run before any use,
 * since it seeds the set with the lifecycle dispatcher.
 */
package cn.lorrolor.imcloud;

import android.text.TextUtils;

import cn.lorrolor.imfsm.NImLifecycleManager;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.manager.io.OnIMCallback;
import cn.lorrolor.network.imInf.NIMCallback;
import cn.lorrolor.network.imInf.NIMClient;
import cn.lorrolor.network.imInf.config.NIMClientConfig;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.network.message.NIMMessage;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NIMManager implements NIMCallback {
    //IMManager as a singleton
    private static NIMManager imManager = null;
    /**
     * Fetched once when the singleton is built; every connect, disconnect and publish goes through
     * this same client.
     */
    private NIMClient nimClient = NIMClient.getInstance();

    /**
     * Static, so registrations live in the class rather than the instance; HashSet ignores
     * duplicate adds and iterates in no fixed order.
     */
    private static final Set<OnIMCallback> imCallbackSet = new HashSet<>();

    private NIMManager() {
    }

    public static NIMManager getInstance() {
        if (imManager == null) {
            synchronized (NIMManager.class) {
                if (imManager == null) {
                    imManager = new NIMManager();//first add default imcallback
                    // The dispatcher is added only when the instance is first created, inside the
                    // lock, so it is registered once.
                    imCallbackSet.add(NImLifecycleManager.IM_CALLBACK_DISPATCHER);
                }
            }
        }
        return imManager;
    }

    public void addIMCallback(OnIMCallback callback) {
        imCallbackSet.add(callback);
    }

    public void removeIMCallback() {
        // Clears every callback, the default dispatcher included; getInstance does not add it back
        // because the instance already exists.
        imCallbackSet.clear();
    }
    //IM连接Begin
    public void init() {
        initXNIMCC();
    }

    /**
     * 初始化IM连接
     */
    private void initXNIMCC() {
        try {
            // Each nested check fails silently: an empty siteId, no server map, an empty im_http
            // or im_server, no GlobalUtil or an empty machine id all leave the client
            // uninitialised with no callback fired.
            if (!TextUtils.isEmpty(GlobalUtilFactory.siteId)) {
                Map<String, String> servers = SDKCoreManager.getInstance().getServer("IM连接");
                if (servers != null) {
                    String httpUrl = servers.get("im_http");
                    if (!TextUtils.isEmpty(httpUrl)) {
                        String tcpUrl = servers.get("im_server");
                        if (!TextUtils.isEmpty(tcpUrl)) {
                            NLogger.t("IM连接").i("IM连接地址im_http：%s；im_server: %s", httpUrl, tcpUrl);

                            GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
                            if (globalUtil != null && !TextUtils.isEmpty(globalUtil.getMachineId())) {
                                // The machine id sits between a fixed prefix and the version tag,
                                // e.g. machine id "abc" gives "AD_abcV_3_1_4".
                                String clientId = "AD_" + globalUtil.getMachineId() + "V_3_1_4";
                                NIMClientConfig nimClientConfig = new NIMClientConfig();
                                nimClientConfig.set_userId(SDKCoreManager.getInstance().getNtid());
                                nimClientConfig.set_userName(SDKCoreManager.getInstance().getUserName());
                                nimClientConfig.set_appkey(GlobalUtilFactory.siteId);
                                nimClientConfig.set_token(SDKCoreManager.getInstance().getToken());
                                nimClientConfig.set_portraitUri("");
                                nimClientConfig.set_http_serverUrl(httpUrl);
                                nimClientConfig.set_mqtt_brokerUrl(tcpUrl);
                                nimClientConfig.set_mqtt_clientId(clientId);

                                nimClientConfig.setConnectionType(0);
                                nimClientConfig.setVersion("V_3_1_4");
                                nimClientConfig._device.id = globalUtil.getMachineId();
                                // Passing this makes the client report login, incoming messages
                                // and send results back through the overrides below.
                                nimClient.init(nimClientConfig, this);
                                NLogger.t("IM连接").i("IM连接 clientid = " + clientId);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while building the config is only printed, so callers of init get no
            // failure signal.
            e.printStackTrace();
        }
    }

    /**
     * 移除xnimcc
     */
    public void disconnectXNIMCC() {
        try {
            if (nimClient != null) {
                // After disconnecting, SDKCoreManager's entry is dropped from the callback set if
                // it was there; other callbacks stay registered.
                nimClient.disconnect();
                // 移除SDKCoreManager的imcallback
                imCallbackSet.remove(SDKCoreManager.getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginStatus(int loginStatus) {
        // Every registered callback receives the same status; null entries are skipped.
        for (OnIMCallback callback : imCallbackSet) {
            if (callback != null) {
                callback.onLoginStatus(loginStatus);
            }
        }
        NLogger.t("IM连接").i("im连接结果i=" + loginStatus);
    }

    @Override
    public void onMessageArrived(NIMMessage message) {
        // Only the content string is handed on; the other fields of the message are not used here.
        String infoStr = message.getContentString();
        SDKCoreManager.getInstance().receiveMessage(infoStr);
    }

    @Override
    public void onMessageSendStatus(String messageId, boolean isSuccess) {
        SDKCoreManager.getInstance().onSendMsgStatus(messageId, isSuccess);
    }

    //IM连接End

    /**
     * 发送xnimCC总入口
     */
    public void publishMessage(NIMMessage message) {
        try {
            // A failure while publishing is printed and swallowed, so the caller cannot tell from
            // this method whether the message went out.
            nimClient.publish(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
