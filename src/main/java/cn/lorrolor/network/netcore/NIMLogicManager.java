/*
 * Manages an IM client's connection to its server, using either a long-lived MQTT connection or a
 * short HTTP connection depending on the configured connection type, and retrying or falling back
 * from one to the other. initManager must run before connectNIM, because it builds the message
 * creator, both connections and the sender and receiver threads that the other methods use.
 * Outgoing messages pass through the sender into sendMsg, which writes each one to whichever
 * connection is up and keeps it in sendingMsgMap until an ack of type 5 arrives through receive.
 * Tasks registered on GlobalTimer handle keep-alive, recovery of the long connection, resending of
 * unacknowledged messages and pulling of missed messages by version number. Each task first reads
 * the shared flags isDisconnect, mqttConnectionSuccess and httpConnectSuccess to decide what to
 * do.
 */
package cn.lorrolor.network.netcore;

import android.text.TextUtils;
import android.util.Log;

import cn.lorrolor.network.connect.http.IMHttpConnection;
import cn.lorrolor.network.connect.mqtt.NIMMqttConnection;
import cn.lorrolor.network.imInf.NClientCallback;
import cn.lorrolor.network.imInf.NIMCallback;
import cn.lorrolor.network.imInf.config.NIMClientConfig;
import cn.lorrolor.network.imInf.utils.GlobalTimer;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.network.message.MessageCreater;
import cn.lorrolor.network.message.NIMMessage;
import cn.lorrolor.network.netUtils.NetworkMonitor;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络模块  长连接 短链接 重连
 *
 */
public class NIMLogicManager implements NetworkMonitor.OnNetworkListener {

    /**
     * Values stored in currentStatus and passed to nimCallback.onLoginStatus: success and failure
     * are set in onConnectResult, and disconnected is set in disconnectAll.
     */
    public final static int STATUS_LOGIN_SUCCESS = 10;
    public final static int STATUS_LOGIN_FAILED = 11;
    public final static int STATUS_DISCONNECTED = 20;

    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static NIMLogicManager manager;
    private NSender nSender;
    private NReceiver nReceiver;
    private NIMCallback nimCallback;
    NClientCallback clientCallback;
    /**
     * Holds 0 after initManager until the first connection result arrives. longConnection's 8 s
     * fallback check and sendMsg's recovery check both read it.
     */
    private int currentStatus;
    /**
     * Set by disconnectAll and cleared by connectNIM; each timer task reads it first and
     * unregisters itself while it is true.
     */
    private boolean isDisconnect;
    /**
     * Keep-alive is scheduled at this value minus 10000, so the default of 90000 gives 80000 ms.
     */
    public long kalive_timeout = 90000;
    private ConnectKaliveRun kaliveRun;
    private TryLongConnectionRun tryLongConnectionRun;
    private CheckSendMsgStatusRunnable checkSendMsgStatusRunnable;
    public MessageCreater creater;
    private NIMClientConfig config;
    private NIMMqttConnection mqttConnection;
    private IMHttpConnection httpConnection;
    public boolean httpConnectSuccess;
    public boolean mqttConnectionSuccess;
    /**
     * Stops connectNIM from starting a second attempt while one is running; onConnectResult clears
     * it at its end.
     */
    private boolean isConnecting;
    NetworkMonitor monitor;
    public String sessionId;
    /**
     * Pause in milliseconds between a failed connection attempt and its retry, on both the MQTT
     * and the HTTP path.
     */
    private int connectionInterval = 3000;
    /**
     * A zero-length array used only as a monitor, for synchronized and wait in longConnection and
     * shortConnection.
     */
    private byte[] lock = new byte[0];
    private long longConnectionWaitTime;
    /**
     * The retry counters give up after the second failure: the long path then switches to HTTP,
     * and the short path reports a login failure.
     */
    private int longConnectCount;
    private int shortConnectionCount = 0;
    private long lastTryLongConnetionTime;// 尝试重连长连接时间
    /**
     * Keyed by message id. sendMsg adds entries; an ack removes them in sendMessageResult, and the
     * checker removes them after 30 s. A concurrent map lets the checker remove entries while it
     * iterates over them.
     */
    private Map<String, NIMMessage> sendingMsgMap = new ConcurrentHashMap<>();//messageid
    /**
     * Highest version received in unbroken sequence; 0 means no message has been seen yet.
     */
    public static long localMaxVersion = 0;
    private static PullMsgRunnable pullMsgRun;
    /**
     * Updated on every received message and after every poll; PullMsgRunnable compares it with
     * nextCheckInterval.
     */
    public static volatile long lastMsgTime = 0;// 最后收到消息时间
    public static volatile long nextCheckInterval = 0;// 下次轮询时间
    private int longTimeSendCount = 0;

    private NIMLogicManager() {
    }

    public static NIMLogicManager getInstance() {
        if (manager == null) {
            manager = new NIMLogicManager();
        }
        return manager;
    }

    /**
     * Resets all connection state and rebuilds every component. The session id is "android",
     * followed by the 32 hex digits of a random UUID with the dashes removed, followed by the
     * config version.
     */
    public void initManager(NIMClientConfig config, NIMCallback nimCallback, NClientCallback clientCallback) {
        this.config = config;
        this.nimCallback = nimCallback;
        this.clientCallback = clientCallback;
        this.sessionId = "android" + UUID.randomUUID().toString().replace("-", "") + config.getVersion();
        // 用户退出初始值设置
        currentStatus = 0;
        NLogger.t("IMCC-连接").i("构造 NIMLogicManager, session = %s", sessionId);
        //先销毁原有点的sender和receiver线程
        creater = null;
        httpConnection = null;
        mqttConnection = null;
        nSender = null;
        nReceiver = null;
        kaliveRun = null;
        // 底层创建
        creater = new MessageCreater();
        creater.initCreater(this, config);
        // 短链接
        httpConnection = new IMHttpConnection(config, this);
        // 长连接  sendMsg 消息入链接池, mqttConnection  读取消息
        mqttConnection = new NIMMqttConnection(config, this);
        // 发送线程 消息检查->入网络连接池 -> 写入链接 -> 加入缓冲队列
        nSender = new NSender("sender", this);
        // 接受消息线程  消息解码 ->入缓冲档列 -> 消息改变明细,版本号 ->改对象缓存 ->回调分发,ACK处理
        nReceiver = new NReceiver("receiver", this);
        // 连接状态
        httpConnectSuccess = false;
        mqttConnectionSuccess = false;
        isConnecting = false;
        // 重连配置
        kaliveRun = new ConnectKaliveRun();
        longConnectCount = 0;
        shortConnectionCount = 0;
        NLogger.t("IMCC-连接").i("初始化NIMLogicManager  完毕");
    }

    /**
     * Only one monitor exists at a time, and it runs on its own thread named network_monitor.
     * disconnectAll stops it and clears the field, so a later call builds a new one.
     */
    public void startNetworkMonitor() {
        if (monitor == null) {
            monitor = new NetworkMonitor();
            monitor.start();
            monitor.setNetworkListener(this);
            Thread netThread = new Thread(monitor, "network_monitor");
            netThread.start();
        } else {
            Log.i("网络测试", "网络监听存在");
        }
    }

    /**
     * 长链接
     */
    private void longConnection() {
        // Holds the lock for the whole attempt. It starts MQTT, begins the handshake, then waits
        // up to 8 s. If after that neither connection has succeeded and no result has been
        // recorded, it tears MQTT down and tries HTTP. The caller's thread stays inside this
        // method during these waits.
        synchronized (lock) {
            longConnectionWaitTime = 8000;
            if (mqttConnection != null) {
                try {
                    NLogger.t("IMCC-连接-长").i("长连接开始...");
                    mqttConnection.start();
                    mqttConnection.longHandshakeConnection(new NConnectionCallback() {
                        @Override
                        public void onSuccessed() {
                            NLogger.t("IMCC-连接-长").i("长连接连接成功...");
                            longConnectCount = 0;
                            onConnectResult(true, 0, false);
                        }

                        @Override
                        public void onFailed() {
                            NLogger.t("IMCC-连接-长").e("长连接连接失败...");
                            // Example: the first failure makes the count 1, which is below 2, so
                            // the method retries; the second failure makes it 2, so it falls back
                            // to shortConnection.
                            longConnectCount++;
                            mqttConnectionSuccess = false;
                            disConnectLongConnection();
                            try {
                                lock.wait(connectionInterval);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (longConnectCount < 2) {
                                NLogger.t("IMCC-连接-长").i("长连接连接 重试 ...");
                                longConnection();
                            } else {
                                NLogger.t("IMCC-连接-长").e("长连接连接 重试失败  开始短连接 ...");
                                shortConnection();
                            }
                        }
                    });
                } catch (Exception e1) {
                    // 异常直接短连接
                    shortConnection();
                }
            }
            try {
                // The wait releases the monitor, so it can end early if the lock is notified; the
                // condition below checks the real outcome.
                lock.wait(longConnectionWaitTime);
                // 如果长连接等待8s没有响应,  关闭长连接线程, 开启短链接
                if (!mqttConnectionSuccess &&
                        currentStatus == 0
                        && !httpConnectSuccess) {
                    NLogger.t("IMCC-连接-长").i("长连接 8s 无响应... 0.5s后开启短连接");
                    disConnectLongConnection();
                    // Half a second passes between dropping MQTT and starting the HTTP handshake.
                    lock.wait(500);
                    shortConnection();
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 短连接
     */
    private void shortConnection() {
        // Runs only while MQTT is down. A handshake result of 2 means success; any other value
        // counts as a failure, waits 3 s and retries once. Example: the first failure sets the
        // count to 1 and retries; the second sets it to 2, resets it to 0 and reports a login
        // failure.
        synchronized (lock) {
            if (httpConnection != null && !mqttConnectionSuccess) {
                NLogger.t("IMCC-连接-短").i("短连接开始...");
                // 短连接握手结果, 2 为成功
                int connecttionResult = httpConnection.shortConnectIM();
                if (connecttionResult == 2) {
                    shortConnectionCount = 0;
                    onConnectResult(true, 1, false);
                    // When long connection is the preferred type, a working HTTP link still
                    // schedules a background attempt to move back to MQTT.
                    if (config.getConnectionType() == 0) {
                        tryConnectLongConnection(6);
                    }
                    NLogger.t("IMCC-连接-短").i("短连接 连接成功...");
                } else {
                    shortConnectionCount++;
                    // 等待3s重新连接
                    try {
                        lock.wait(connectionInterval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (shortConnectionCount < 2) {
                        NLogger.t("IMCC-连接-短").i("短连接 连接失败... 开始重试 count = %s ", shortConnectionCount);
                        shortConnection();
                    } else {
                        shortConnectionCount = 0;
                        onConnectResult(false, -1, false);
                    }
                }
            }
        }
    }

    // 10~15S
    private int getTryLongInterval() {
        // Math.random()*5+10 lies in [10,15), and rounding gives a whole number from 10 to 15.
        // Example: 0.37 gives 11.85, which rounds to 12 and becomes 12000 ms.
        return (int) Math.round(Math.random() * (15 - 10) + 10) * 1000;
    }

    @Override
    public void netStatus(boolean status) {
        Log.i("网络测试", "当前网络状态: " + status);
    }

    private void tryConnectLongConnection(int tryCount) {
        // At most one recovery task is registered at a time. The field is cleared on a successful
        // recovery or by stopTryLongConnectionRun.
        if (tryLongConnectionRun == null) {
            tryLongConnectionRun = new TryLongConnectionRun();
            GlobalTimer.getInstance().addRunable(tryLongConnectionRun, getTryLongInterval());
        }
    }

    /**
     * 连接结果处理
     *
     * @param result
     * @param connectionType
     */
    private void onConnectResult(boolean result, int connectionType, boolean isReConnect) {
        // connectionType 0 means MQTT and 1 means HTTP, and a success marks exactly that one as
        // up. Every success restarts the sender, the receiver and keep-alive. clientCallback hears
        // every result, while nimCallback is filtered by whether the result comes from a
        // reconnect.
        if (clientCallback != null) {
            this.clientCallback.onLoginStatus(result);
        }
        NLogger.t("IMCC-连接").i("IM连接结果：%s; 连接类型：%s", result, connectionType);
        if (result) {
            if (connectionType == 0) {
                mqttConnectionSuccess = true;
                httpConnectSuccess = false;
            } else if (1 == connectionType) {
                mqttConnectionSuccess = false;
                httpConnectSuccess = true;
            }
            nSender.start();
            nReceiver.start();
            startKaliveRun();
            currentStatus = STATUS_LOGIN_SUCCESS;
            // Example: a recovery from TryLongConnectionRun passes isReConnect as true, so
            // nimCallback is told nothing unless a connectNIM attempt is also in progress.
            if (!isReConnect || isConnecting) {
                nimCallback.onLoginStatus(STATUS_LOGIN_SUCCESS);
            }
        } else {
            mqttConnectionSuccess = false;
            httpConnectSuccess = false;
            currentStatus = STATUS_LOGIN_FAILED;
            if (!isReConnect) {
                nimCallback.onLoginStatus(STATUS_LOGIN_FAILED);
            }
        }
        isConnecting = false;
    }

    private void startKaliveRun() {
        if (kaliveRun == null) {
            kaliveRun = new ConnectKaliveRun();
        }
        // Uses the same kaliveRun instance, rebuilt if stopKalive cleared it.
        GlobalTimer.getInstance().addRunable(kaliveRun, kalive_timeout - 10000);
    }

    /**
     * 连接 按配置优先级选择长连接或短连接
     */
    public void connectNIM() {
        // Clearing isDisconnect here keeps the timer tasks running. Type 0 tries MQTT first with
        // HTTP as fallback; any other type uses HTTP only.
        if (!isConnecting) {
            isDisconnect = false;
            isConnecting = true;
            NLogger.t("IMCC-连接").i("连接开始 连接优先级: %d", config.getConnectionType());
            if (config.getConnectionType() == 0) {
                longConnection();
            } else {
                shortConnection();
            }
        }
    }

    /**
     * 手动断开连接
     *
     * @param position 1.主动调用 2.异常
     */
    public void disconnectAll(int position) {
        // isDisconnect is set before anything is torn down, so a timer task that fires meanwhile
        // removes itself. Position 1 is a caller-initiated disconnect and is not reported to
        // nimCallback; any other value reports STATUS_DISCONNECTED.
        isDisconnect = true;
        if (1 != position) {
            // 通知用户 IM下线
            nimCallback.onLoginStatus(STATUS_DISCONNECTED);
        }
        currentStatus = STATUS_DISCONNECTED;
        mqttConnectionSuccess = false;
        httpConnectSuccess = false;
        stopPullMsgTask();
        stopKalive();
        stopCheckMsgStatusRun();
        stopTryLongConnectionRun();
        nSender.stop();
        nReceiver.stop();
        mqttConnection.initiativeDisconnect();
        NLogger.t("IMCC-连接-断开").e("用户断开连接成功... ");
        if (monitor != null) {
            monitor.stop();
            monitor = null;
        }
    }

    private void stopTryLongConnectionRun() {
        if (tryLongConnectionRun != null) {
            GlobalTimer.getInstance().removeRunable(tryLongConnectionRun);
            tryLongConnectionRun = null;
        }
    }

    private void stopCheckMsgStatusRun() {
        // Pending messages are dropped along with the checker, so they never get a send-status
        // callback.
        if (checkSendMsgStatusRunnable != null) {
            GlobalTimer.getInstance().removeRunable(checkSendMsgStatusRunnable);
            checkSendMsgStatusRunnable = null;
            sendingMsgMap.clear();
        }
    }

    /**
     * Tears down only the MQTT side and leaves httpConnectSuccess as it is. The sender and
     * receiver threads are stopped too; the next successful onConnectResult starts them again.
     */
    private void disConnectLongConnection() {
        mqttConnectionSuccess = false;
        stopPullMsgTask();
        stopKalive();
        nSender.stop();
        nReceiver.stop();
        mqttConnection.initiativeDisconnect();
        mqttConnection.currentConnectState = 3;
        NLogger.t("IMCC-连接-断开").e("用户断开长连接成功... ");
    }

    public void stopKalive() {
        if (kaliveRun != null) {
            GlobalTimer.getInstance().removeRunable(kaliveRun);
            // kaliveRun is set to null here; startKaliveRun builds a new one on the next connect.
            kaliveRun = null;
            NLogger.t("IMCC-连接-kalive").e("用户停止kalive... ");
        }
    }

    private void sendKalive() {
        // MQTT is preferred when both are up; when neither is up, no keep-alive is sent.
        if (mqttConnectionSuccess) {
            NLogger.t("IMCC-连接-kalive").i("长连接 发送kalive ... ");
            mqttConnection.sendKalive();
        } else if (httpConnectSuccess) {
            httpConnection.sendKeepLive();
            NLogger.t("IMCC-连接-kalive").i("短连接 发送kalive ... ");
        }
    }

    /**
     * 消息 (连接池)
     *
     * @param message
     */
    public void sendMessage(NIMMessage message) {
        // Hands the message to the sender thread's queue instead of writing it to the network
        // here.
        NLogger.t("IMCC-连接-消息").i("发送消息, 加入缓存池, 消息内容: %s ", message.toString());
        nSender.sendMessage(message);
    }

    /**
     * 发送消息 (网络连接)
     *
     * @param message 消息
     */
    protected void sendMsg(NIMMessage message) {
        if (message != null) {
            // The send time is stored in the expire field. The status checker measures each
            // message's age from this stamp, and its resends do not renew it.
            message.setExpire(System.currentTimeMillis());
            // 默认长链接
            if (config.getConnectionType() == 0) {
                // With long connection preferred, a message goes out over HTTP whenever MQTT is
                // not currently marked as up.
                if (mqttConnectionSuccess) {
                    NLogger.t("IMCC-连接-消息").i("......长连接发送消息......");
                    mqttConnection.publish(message);
                } else {
                    NLogger.t("IMCC-连接-消息").i("......短连接发送消息......");
                    httpConnection.sendMessage(message.getType(), message);
                }
            } else {
                httpConnection.sendMessage(message.getType(), message);
            }
            // Recorded after the write, and the checker is scheduled 3 s later so that
            // unacknowledged messages can be resent.
            sendingMsgMap.put(message.getMessageid(), message);
            checkSendMsgStatusTask();
            // 长连接优先时, 长连接不可用则尝试恢复
            if (config.getConnectionType() == 0) {
                // Sending over HTTP while logged in under the long-preferred type schedules an
                // attempt to recover MQTT.
                if (!mqttConnectionSuccess && currentStatus == STATUS_LOGIN_SUCCESS) {
                    NLogger.t("IMCC-连接-消息").i("发送消息, 此时长连接不可用, 重试恢复长连接");
                    tryConnectLongConnection(1);
                }
            }
        }
    }

    /**
     * 发送消息结果
     *
     * @param messageID ID
     */
    public void sendMessageResult(String messageID) {
        // Empty or unknown ids are ignored, so a repeated ack for the same id yields only one
        // success callback. The inner try only keeps a failure in the content log from stopping
        // the removal.
        if (!TextUtils.isEmpty(messageID)
                && sendingMsgMap.containsKey(messageID)) {
            NLogger.t("IMCC-连接-消息").i("发送消息结果: true ,  messageID: %s", messageID);
            try {
                NLogger.t("IMCC-连接-消息").i("发送消息结果: true ,  messageContent: %s", sendingMsgMap.get(messageID).getContentString());
            } catch (Exception e) {
            }
            sendingMsgMap.remove(messageID);
            nimCallback.onMessageSendStatus(messageID, true);
        }
    }

    private void checkSendMsgStatusTask() {
        // The runnable is created once and added to the timer again with a 3000 ms delay on every
        // send.
        if (checkSendMsgStatusRunnable == null) {
            checkSendMsgStatusRunnable = new CheckSendMsgStatusRunnable();
        }
        GlobalTimer.getInstance().addRunable(checkSendMsgStatusRunnable, 3000);
    }

    /**
     * 接收消息
     *
     * @param message
     */
    public void receiveMessage(NIMMessage message) {
        // Only queues the message; the receiver thread does the processing, which is in receive.
        NLogger.t("IMCC-连接-消息-接收").i("接收消息, 加入缓存池, 消息内容: %s ", message.toString());
        nReceiver.receiveMessage(message);
    }

    public void receive(NIMMessage message) {
        // Every received message resets the idle clock used by PullMsgRunnable.
        lastMsgTime = System.currentTimeMillis();
        NLogger.t("IMCC-连接-消息-接收").i("消息内容: %s", message.toString());
        // ack 回传, 消息移除发送队列
        if (message.getType() == 5) {
            // 成功 移除
            sendMessageResult(message.getTargetid());
        } else if (message.getType() == 6) {
            // 消息 除回执外其他所有消息透传上层
            nimCallback.onMessageArrived(message);
        }
        // 检查消息间是否连续
        checkMessageVession(message);
    }

    private void checkMessageVession(NIMMessage message) {
        // 更新版本号
        if (localMaxVersion == 0) {
            localMaxVersion = message.getVersionid();
        } else if (localMaxVersion + 1 < message.getVersionid()) {
            NLogger.t("IMCC-连接-拉取消息").i("接收消息 开始按版本拉取消息,版本号: %s", localMaxVersion);
             // 开始拉取消息
             pullMessage(localMaxVersion);
        } else if (localMaxVersion + 1 == message.getVersionid()) {
            localMaxVersion = message.getVersionid();
        }
        NLogger.t("IMCC-连接-拉取消息").i("接收消息 当前版本号 : %s", localMaxVersion);
    }

    /**
     * Synchronized on the manager instance. It asks the server for messages starting after the
     * given version.
     */
    public synchronized void pullMessage(long version) {
        NLogger.t("IMCC-连接-拉取消息").i("执行拉取消息操作, 传入版本号 : %s", version);
        // version 为上次的last_int 加1拉取
        httpConnection.pullMessage(version + 1);
    }

    /**
     * 长链接失败 ACK配合
     *
     * @param message
     */
    public void onLongConnectionSendMsgFailed(NIMMessage message) {
        NLogger.t("IMCC-连接-消息").e("长连接发送消息失败, 尝试短连接发送  消息内容: %s", message.toString());
        // 长连接已断开  先将长连接状态修改
        mqttConnectionSuccess = false;
        if (!isDisconnect) {
            // 默认短连接重发
            httpConnection.sendMessage(message.getType(), message);
        }
    }

    /**
     * 轮寻消息
     *
     * @param timeInterval
     */
    public void startPullMessageTask(long timeInterval) {
        // The runnable is static, so only one poller exists. An interval of 0 disables polling,
        // and the first run comes after 2000 ms.
        if (pullMsgRun == null) {
            if (timeInterval != 0) {
                NLogger.t("IMCC-连接-拉取消息").i("启动拉取消息线程");
                nextCheckInterval = timeInterval;
                pullMsgRun = new PullMsgRunnable();
                GlobalTimer.getInstance().addRunable(pullMsgRun, 2000);
            }
        }
    }

    /**
     * Polling waits until at least one message has been received. Example: with a 60000 ms
     * interval and the last message 65 s ago, it pulls from localMaxVersion+1 and resets
     * lastMsgTime, so the next pull comes no sooner than another full interval.
     */
    private class PullMsgRunnable implements Runnable {
        public void run() {
            if (isDisconnect) {
                if (pullMsgRun != null) {
                    // 暂停 轮寻
                    GlobalTimer.getInstance().removeRunable(this);
                    pullMsgRun = null;
                }
            } else {
                long current = System.currentTimeMillis();
                // 当前时间-最后消息时间 > 轮寻频率 ->拉取
                if (lastMsgTime != 0 && nextCheckInterval != 0) {
                    if (current - lastMsgTime > nextCheckInterval) {
            NLogger.t("IMCC-连接-拉取消息")
                .i("轮序拉取消息  版本号: " + localMaxVersion + "  时间间隔: "
                        + nextCheckInterval + "   时间差: " + (current - lastMsgTime));
                        lastMsgTime = System.currentTimeMillis();
                        pullMessage(localMaxVersion);
                    }
                }
            }
        }
    }

    public void stopPullMsgTask() {
        if (pullMsgRun != null) {
            GlobalTimer.getInstance().removeRunable(pullMsgRun);
            pullMsgRun = null;
            NLogger.t("IMCC-连接-拉取消息").e("停止轮询拉取消息...");
        }
    }

    /**
     * 长连接异常
     */
    public void longConnectionException() {
        //停止所有发送 接受线程
        disConnectLongConnection();
        // Falls back to HTTP only when HTTP is not already connected.
        if (!httpConnectSuccess) {
            NLogger.t("IMCC-连接-消息").e("连续三次发送消息失败, 启动重连");
            shortConnection();
        }
    }

    /**
     * 更新状态
     *
     * @param isConnected
     */
    public void updataMqttStatus(boolean isConnected) {
        NLogger.t("IMCC-连接-MQTT").e("MQTT 当前状态 : " + isConnected +
                "  httpConnectSuccess: " + httpConnectSuccess);
        // The MQTT flag is cleared whatever the argument is. A lost connection schedules recovery
        // unless the user has disconnected.
        mqttConnectionSuccess = false;
        //主动断开长链接 不做重连
        if (!isConnected && !isDisconnect) {
            tryConnectLongConnection(3);
        }
    }

    /**
     * On success, the recovery task marks MQTT as up, reports a reconnect and unregisters itself.
     * On failure it stays registered.
     */
    private class TryLongConnectionRun implements Runnable {
        public void run() {
            if (isDisconnect) {
                stopTryLongConnectionRun();
            } else {
                if (!mqttConnectionSuccess) {
                    NLogger.t("IMCC-连接-恢复").i("正在尝试恢复长连接.....进行中");
                    try {
                        // Exceptions from start are swallowed so that the handshake is still
                        // attempted.
                        mqttConnection.start();
                    } catch (Exception e) {
                    }
                    mqttConnection.longHandshakeConnection(new NConnectionCallback() {
                        @Override
                        public void onSuccessed() {
                            mqttConnectionSuccess = true;
                            onConnectResult(true, 0, true);
                            NLogger.t("IMCC-连接-恢复").i("恢复长连接成功!!!");
                            GlobalTimer.getInstance().removeRunable(tryLongConnectionRun);
                            tryLongConnectionRun = null;
                        }

                        @Override
                        public void onFailed() {
                            mqttConnectionSuccess = false;
                            NLogger.t("IMCC-连接-恢复").i("恢复长连接失败!!!");
                        }
                    });
                }
            }
        }
    }

    /**
     * 短连接异常, 断开所有连接
     */
    public void setShortConnectionException() {
        // An HTTP failure is treated as a full disconnect with position 2, so nimCallback receives
        // STATUS_DISCONNECTED.
        httpConnectSuccess = false;
        disconnectAll(2);
    }

    /**
     * Each run sorts pending messages by age. Example for a message stamped at t: at t+7000 it is
     * resent over HTTP, at t+12000 it is resent again, at t+25000 nothing happens, and at t+31000
     * it is reported failed, MQTT is marked down and the entry is removed.
     */
    private class CheckSendMsgStatusRunnable implements Runnable {
        public void run() {
            if (isDisconnect) {
                stopCheckMsgStatusRun();
            } else {
                // When nothing is pending, the checker unregisters itself, and the next sendMsg
                // creates a new one.
                if (sendingMsgMap.size() == 0) {
                    // 空闲状态
                    GlobalTimer.getInstance().removeRunable(checkSendMsgStatusRunnable);
                    checkSendMsgStatusRunnable = null;
                } else {
                    for (Map.Entry<String, NIMMessage> entry : sendingMsgMap.entrySet()) {
                        long msgTime = entry.getValue().getExpire();
                        long now = System.currentTimeMillis();
                        // 超时5s-10s无响应,部分消息丢失,使用短链接重新发送(第一次)
                        if ((now - msgTime < 10000) && (now - msgTime > 5000)) {
                            NLogger.t("IMCC-连接-消息检查")
                                .i("发送消息, 十秒无响应, 短连接发送");
                            httpConnection.sendMessage(entry.getValue().getType(), entry.getValue());
                        } else if ((now - msgTime > 10000) && (now - msgTime < 20000)) {
                            // 超时10s-20s无响应,部分消息丢失, 使用短链接重新发送(第二次)
                            NLogger.t("IMCC-连接-消息检查").i("发送消息, 二十秒无响应, 短连接发送");
                            httpConnection.sendMessage(entry.getValue().getType(), entry.getValue());
                            longTimeSendCount++;
                        } else if ((now - msgTime > 30000)) {
                            // 30S后消息发送失败 回调发送失败
                            mqttConnectionSuccess = false;
                            nimCallback.onMessageSendStatus(entry.getKey(), false);
                            NLogger.t("IMCC-连接-消息检查").i("发送消息结果: false ,  messageID: %s", entry.getKey());
                            sendingMsgMap.remove(entry.getKey());
                        }
                    }
                }
            }
        }
    }

    private class ConnectKaliveRun implements Runnable {
        /**
         * Sends a keep-alive over whichever connection is up, or unregisters itself once the user
         * has disconnected.
         */
        public void run() {
            if (isDisconnect) {
                if (kaliveRun != null) {
                    GlobalTimer.getInstance().removeRunable(this);
                    kaliveRun = null;
                }
            } else {
                sendKalive();
            }
        }
    }

}
