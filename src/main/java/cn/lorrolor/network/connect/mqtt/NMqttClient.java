/*
 * Wraps a Paho MqttAsyncClient for one broker URL and client id, and forwards its asynchronous
 * results to an NIMMqttConnection. The constructor only stores values; initMqttClient builds the
 * options, file persistence and client, registers this object as the client callback, enables the
 * offline buffer and then starts mqttConnect, so it must run before any other call reaches the
 * client. connectComplete and connectionLost keep isMqttConnected current. publish and subscribe
 * check that flag before touching the client. The results of connect, subscribe, unsubscribe and
 * disconnect arrive on anonymous listeners, which report to the connection object.
 */
package cn.lorrolor.network.connect.mqtt;

import android.text.TextUtils;

import cn.lorrolor.network.imInf.utils.NLogger.NLogger;

import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

public class NMqttClient implements MqttCallbackExtended{


    private String tcpUrl;
    private String clientId;

    /**
     * 连接客户端
     */
    private MqttAsyncClient client;

    /**
     * 发送的topic
     */
    private String sendTopic;

    private NIMMqttConnection connection;

    /**
     * 连接配置
     */
    private MqttConnectOptions conOpt;

    /**
     * Set to true only in connectComplete and to false only in connectionLost; publish and
     * subscribe send nothing to the broker while it is false.
     */
    private boolean isMqttConnected;

    /**
     * Guards mqttConnect against overlapping connect attempts; cleared by either outcome of the
     * connect listener, or when connect itself throws.
     */
    boolean isMqttConnecting;

    /**
     * Creates no client and opens no connection; initMqttClient does both.
     */
    public NMqttClient(String tcpUrl, String clientId, NIMMqttConnection connection) {
        this.connection = connection;
        this.clientId = clientId;
        this.tcpUrl = tcpUrl;
    }

    public void setNIMMqttConnection(NIMMqttConnection connection) {
        this.connection = connection;
    }

    /**
     * 初始化客户端
     * @return -1 参数为空或初始化失败
     *         0 成功
     */
    public int initMqttClient() {

        // The result is -1 when the URL or client id is empty or when building the client throws.
        // A failed connect does not change it, because mqttConnect catches its own exceptions and
        // reports failures through the connection object instead.
        int result = 0;

        try {


            if (!TextUtils.isEmpty(tcpUrl) && !TextUtils.isEmpty(clientId)) {

                NLogger.t("IMCC-连接-MQTT").i("tcp : "+tcpUrl + "  clientId : "+clientId);



                conOpt = new MqttConnectOptions();

                conOpt.setUserName("ntguest");
                conOpt.setPassword("YOUR_MQTT_PASSWORD".toCharArray());

                // A clean session means the broker keeps no subscriptions between connects, so
                // topics must be subscribed again after each successful connect.
                conOpt.setCleanSession(true);
                // Paho takes both of these values in seconds: 10 s to establish the connection and
                // 60 s between keep-alive pings.
                conOpt.setConnectionTimeout(10);
                // With automatic reconnect off, a lost connection stays down until mqttConnect is
                // called again.
                conOpt.setAutomaticReconnect(false);
                conOpt.setKeepAliveInterval(60);
                // MQTT persistence
                String tmpDir = System.getProperty("java.io.tmpdir");
                // 缓存路径
                MqttDefaultFilePersistence dataStore = new MqttDefaultFilePersistence(tmpDir);
                // 初始化 MqttClient
                client = new MqttAsyncClient(tcpUrl, clientId, dataStore);
                // The callback is registered before connecting so that connectComplete and
                // messageArrived reach this object from the first connection.
                client.setCallback(this);

                //在 mqtt 连接断开时，消息仍然可以进入缓存队列
                //而不是立刻 toss 掉
                DisconnectedBufferOptions options = new DisconnectedBufferOptions();
                // Up to 5000 messages handed to the client while it is disconnected are held in
                // its buffer instead of being rejected.
                options.setBufferEnabled(true);
                //缓存队列的长度
                options.setBufferSize(5000);
                client.setBufferOpts(options);

                mqttConnect();

            } else {
                result = -1;
            }
        } catch (Exception e) {

            result = -1;

            e.printStackTrace();
        }


        return result;
    }

    /**
     * 客户端连接丢失后调用
     * @param t
     */
    @Override
    public void connectionLost(Throwable t) {

        // Clearing the flag first makes later publish calls fail at once and later subscribe calls
        // do nothing. The status forward checks the connection for null.
        isMqttConnected = false;
        // 更新mqtt 连接状态
        updataMqttStatus(isMqttConnected);
        NLogger.t("IMCC-连接-MQTT").i("mqtt失去连接");
    }

    /**
     * 消息发送成功后调用
     * @param token
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        NLogger.t("IMCC-连接-MQTT").i("mqtt 发送完成");
    }

    /**
     * 客户端收到消息后调用
     * @param topic
     * @param message
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {

        // Each incoming message goes straight to the connection object with its topic unchanged.
        // Unlike updataMqttStatus, this needs a non-null connection.
        connection.messageArrived(topic,message);

        NLogger.t("IMCC-连接-MQTT").i("mqtt接收到消息");
    }

    /**
     * 连接成功回调
     * @param reconnect
     * @param serverURI
     */
    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        NLogger.t("IMCC-连接-MQTT").i("mqtt连接完成end end end");
        // The flag is set before mqttConnectSuccessed is called, so a subscribe or publish made
        // from that callback already sees the client as connected.
        isMqttConnected = true;
        connection.mqttConnectSuccessed();

        updataMqttStatus(isMqttConnected);
    }



    /**
     * 连接
     */
    public void mqttConnect() {

        // A second call made while a connect is still pending returns without doing anything; the
        // flag is cleared only by the listener or by the catch below.
        if (!isMqttConnecting) {

            isMqttConnecting = true;

            IMqttActionListener conListener = new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    isMqttConnecting = false;
                    NLogger.t("IMCC-连接-MQTT").i("mqtt连接成功");

                }
                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    NLogger.t("IMCC-连接-MQTT").i("mqtt连接失败");
                    isMqttConnecting = false;
                    connection.mqttConnectFailed(exception);
                }
            };

            try {
                client.connect(conOpt, null, conListener);
            } catch (Exception e) {

                // If connect throws synchronously, the listener never runs, so the flag is cleared
                // here to allow a later mqttConnect call.
                isMqttConnecting = false;
                // The status goes to the connection directly here, not through the null-checked
                // updataMqttStatus.
                connection.updataMqttStatus(false);

                e.printStackTrace();
            }
        }
    }

    /**
     * 发送消息
     * @param topicName
     * @param qos
     * @param payload
     * @param callback
     * sdk 构建消息实体 然后转换为byte[]
     */
    public void publish(String topicName, int qos, byte[] payload, final NSendMessageCallback callback) {

        NLogger.t("IMCC-连接-MQTT").i("长连接...发送消息 topic: %s",topicName);

        sendTopic = topicName;

        NLogger.t("IMCC-连接-MQTT").i("mqtt连接发送消息");
        MqttMessage message = new MqttMessage(payload);
        // The QoS is passed through unchanged. With retained set to false, the broker does not
        // store the message for later subscribers.
        message.setQos(qos);
        message.setRetained(false);

        final IMqttActionListener pubListener = new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                NLogger.t("IMCC-连接-MQTT").i("mqtt连接发送消息  成功");
                // Every path of publish ends in exactly one of onSuccessed or onFailed, so
                // callback must not be null.
                callback.onSuccessed();
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                NLogger.t("IMCC-连接-MQTT").i("mqtt连接发送消息  失败");
                callback.onFailed();
            }
        };

        // When not connected the message is dropped and the callback reports failure.
        if (isMqttConnected) {
            try {
                client.publish(topicName, message, null, pubListener);
            } catch (MqttException e) {
                NLogger.t("IMCC-连接-MQTT").i("mqtt连接发送消息  失败"+e.getMessage());
                connection.updataMqttStatus(false);
                callback.onFailed();
            }
        } else {
            callback.onFailed();
        }
    }

    /**
     * 发送订阅消息
     * @param topics
     */
    public void subscribe(String[] topics) {

        NLogger.t("IMCC-连接-MQTT").i("mqtt 订阅");


        try {

            // The final copy lets the anonymous listener capture the topic array for its log line.
            final String[] fs_topics = topics;
            IMqttActionListener subListener = new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    NLogger.t("IMCC-连接-MQTT").i("mqtt 订阅  成功");
                    NLogger.t("IMCC-连接-MQTT").i("订阅topics: %s", Arrays.asList(fs_topics).toString());
                    connection.mqttSubscribeSuccessed();
                }
                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    NLogger.t("IMCC-连接-MQTT").i("mqtt 订阅  失败");
                    connection.mqttSubscribeFailed(exception);
                }
            };

            try {
                // When the client is not connected, nothing is sent and neither subscribe callback
                // fires. For example, topics {"a","b"} give qos {1,1}.
                if (isMqttConnected ) {

                    // The QoS array holds QoS 1 for every topic, matching the topics array in
                    // length as the client requires.
                    int[] qos = new int[topics.length];
                    Arrays.fill(qos, 1);
                    client.subscribe(topics, qos, "Subscribe context", subListener);
                }

            } catch (Exception e) {

                // Only an exception thrown by client.subscribe reaches this handler; it marks the
                // MQTT status as down.
                connection.updataMqttStatus(false);

                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {

        NLogger.t("IMCC-连接-MQTT").i("mqtt 发送断开");

        IMqttActionListener discListener = new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                NLogger.t("IMCC-连接-MQTT").i("mqtt 断开成功");

                connection.mqttDisConnectSuccessed();
            }
            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                NLogger.t("IMCC-连接-MQTT").i("mqtt 断开失败");

                connection.mqttDisConnectFailed();
            }
        };


        try {
            // The null check covers a disconnect made before initMqttClient has built a client.
            if (client != null)
                client.disconnect("Disconnect context", discListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 反订阅
     * @param topics
     */
    public void unsubscribe(String[] topics) {

        NLogger.t("IMCC-连接-MQTT").i("mqtt 反订阅");

        IMqttActionListener subListener = new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                NLogger.t("IMCC-连接-MQTT").i("mqtt 反订阅 成功");
                connection.mqttUnsubscribeSuccessed();
            }
            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                NLogger.t("IMCC-连接-MQTT").i("mqtt 反订阅 失败");
                connection.mqttUnsubscribeFailed();
            }
        };

        try {
            // There is no null check here, so initMqttClient must have created the client first.
            // Only MqttException is caught.
            client.unsubscribe(topics, "unSubscrib context", subListener);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the status only when a connection object is set.
     */
    public void updataMqttStatus(boolean status){
        if(connection != null){
            connection.updataMqttStatus(status);
        }
    }

}
