/*
 * Acts as the process-wide entry point for the IM connection and keeps one NIMLogicManager per
 * user id in conMap. init reuses the stored manager when it reports a working MQTT or HTTP
 * connection; otherwise it disconnects and drops every stored manager, creates a new one and then
 * calls connect. Through onLoginStatus, the manager reports back and clears isConnecting. Together
 * with lastConnectTime, that flag makes repeated init calls within 10 s of a pending attempt do
 * nothing.
 */
package cn.lorrolor.network.imInf;

import android.text.TextUtils;

import cn.lorrolor.network.imInf.config.NIMClientConfig;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.network.message.NIMMessage;
import cn.lorrolor.network.netcore.NIMLogicManager;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NIMClient implements NClientCallback{

    /**
     * Created lazily by getInstance with a double-checked lock on the class.
     */
    private static NIMClient nimClient;

    private NIMCallback nimCallback;

    //长连接Manager类
    protected NIMLogicManager imManager;

    private Map<String,NIMLogicManager> conMap = new ConcurrentHashMap<>();

    private boolean isConnecting;

    private long lastConnectTime;

    /**
     * The window in milliseconds during which a pending connect attempt blocks further init calls.
     */
    private long reConnectInterval = 10*1000L;

    private NIMClient() {
    }


    public static NIMClient getInstance() {
        if (nimClient == null) {
            synchronized (NIMClient.class) {
                if (nimClient == null) {
                    nimClient = new NIMClient();
                }
            }

        }
        return nimClient;
    }

    /**
     * 初始化
     * 获取用户唯一标识，判断该标识是否已有可用连接
     * 没有可用连接则清理旧连接并新建一个连接，放入到map中
     * 有则直接使用该连接
     *
     * @param nimClientConfig
     * @param nimCallback
     */
    public void init(NIMClientConfig nimClientConfig, NIMCallback nimCallback) {

        if (nimClientConfig == null || nimCallback == null) {
            NLogger.t("IMCC-连接").i("初始化 ，参数为空");
            return;
        }

        this.nimCallback = nimCallback;

        String userid = nimClientConfig.get_userId();

        if(TextUtils.isEmpty(userid)){

            NLogger.t("IMCC-连接").i("初始化 ，ntid为空");
            return;
        }

        //已经建立的连接
        imManager = conMap.get(userid);

        long now = System.currentTimeMillis();

        // Example: init at t=0 stores lastConnectTime 0 and sets isConnecting. A second init at
        // t=4000 for the same user leaves the flag set and returns without connecting. At t=12000
        // the gap exceeds 10000, so the flag is reset. A user with no stored manager resets it at
        // once.
        if(imManager == null || (now - lastConnectTime) > reConnectInterval ){
            //修改状态 可以再次连接
            isConnecting = false;
        }

        NLogger.t("IMCC-连接").i("初始化,是否存在连接中的连接: " + isConnecting + " userid : "+userid);
        if (!isConnecting) {
            NLogger.t("IMCC-连接").i("初始化 ，配置信息：%s", nimClientConfig.toString());

           if(imManager != null && (imManager.mqttConnectionSuccess || imManager.httpConnectSuccess)){

               NLogger.t("IMCC-连接").i("连接已存在, 并且连接可用 ，userid：%s",userid);

           }else{
               NLogger.t("IMCC-连接").i("连接不可用清理上一个连接,并重新构建");

               // Every stored manager is dropped, not only this user's, so the map holds just the
               // connection built next.
               clearConnection();

               isConnecting = true;

               lastConnectTime = now;

               createConnection(nimClientConfig,nimCallback,userid);

           }
            //真正开启连接
            connect();
        }
    }

    /**
     * 创建新连接
     * @param nimClientConfig
     * @param nimCallback
     * @param userid
     */
    public void createConnection(NIMClientConfig nimClientConfig, NIMCallback nimCallback, String userid){

        NLogger.t("IMCC-连接").i("创建新连接，userid：%s",userid);

        // The new manager gets this object as its NClientCallback, which is how onLoginStatus
        // later clears isConnecting.
        imManager = NIMLogicManager.getInstance();

        conMap.put(userid,imManager);

        imManager.initManager(nimClientConfig, nimCallback, this);

    }

    /**
     * 清理连接
     */
    private void clearConnection(){

        NLogger.t("IMCC-连接").i("断开上一个连接, 缓存中的连接数量: "+conMap.size());

        if(conMap != null && conMap.size() != 0){

            Iterator<Map.Entry<String, NIMLogicManager>> iterator = conMap.entrySet().iterator();

            while (iterator.hasNext()){

                NIMLogicManager conmanager = iterator.next().getValue();

                conmanager.disconnectAll(1);
            }
            // The map is emptied only after each manager has had disconnectAll called.
            conMap.clear();
        }
    }

    /**
     * 连接
     */
    private void connect(){

        // When the manager already reports a working MQTT or HTTP connection, success is reported
        // to the caller at once and no new connect is started.
        if (!(imManager.mqttConnectionSuccess || imManager.httpConnectSuccess)) {

            NLogger.t("IMCC-连接").i("发起新连接");
            imManager.connectNIM();

        } else {

            this.nimCallback.onLoginStatus(NIMLogicManager.STATUS_LOGIN_SUCCESS);
            NLogger.t("IMCC-连接").i("存在可用连接 ，直接返回成功状态 10");

        }
    }

    /**
     * 发送消息
     *
     * @param message
     */
    public void publish(NIMMessage message) {
        if (imManager != null) {
            NLogger.t("IMCC-连接-消息").i("用户调用 发送消息");
            imManager.sendMessage(message);
        }

    }

    /**
     * 断开连接
     */
    public void disconnect() {
        if (imManager != null) {

            NLogger.t("IMCC-连接-断开").e("用户主动断开连接  20");

            imManager.disconnectAll(0);

            // Removes the mapping that points to this manager, so a later init for the same user
            // builds a new connection.
            conMap.values().remove(imManager);

            imManager= null;
        }
    }

    @Override
    public void onLoginStatus(boolean status) {
        NLogger.t("IMCC-连接-状态").i("IM连接状态是否可用 : "+status);

        // The flag is cleared whether login succeeded or failed, so the next init can proceed
        // without waiting out the 10 s window.
        isConnecting = false;
    }


}
