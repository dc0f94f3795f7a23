/*
 * Runs an MQTT long connection for the IM client on one worker thread, which takes byte orders
 * from a queue and carries out connect, subscribe, handshake publish, disconnect publish,
 * unsubscribe and disconnect. NMqttClient callbacks and incoming replies queue the next order.
 * Login goes connect, subscribe, handshake, and logout goes disconnect publish, server result 62,
 * unsubscribe, disconnect. Clients are cached in a static map keyed by broker URL and shared by
 * every instance. Inbound protobuf messages on the session topic are passed to NIMLogicManager,
 * and handshake results set its version and pull schedule.
 */
package cn.lorrolor.network.connect.mqtt;

import android.text.TextUtils;
import android.util.Log;

import cn.lorrolor.network.imInf.config.NIMClientConfig;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.network.message.NIMMessage;
import cn.lorrolor.network.message.protocal.NetWorkMessageProbuf.NetworkMessage;
import cn.lorrolor.network.netcore.NConnectionCallback;
import cn.lorrolor.network.netcore.NIMLogicManager;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

public class NIMMqttConnection implements Runnable {
	/**
	 * Each order value is both a queue command and the value stored in currentConnectState; this
	 * one is also the initial state.
	 */
	public static final byte ORDER_DISCONNECT = 3;

	private static final byte ORDER_CONNECT = 0;
	private static final byte ORDER_CONNECT_SUBSCRIBE = 1;
	private static final byte ORDER_CONNECT_PUBLISH = 2;
	private static final byte ORDER_DISCONNECT_UNSUBSCRIBE = 4;
	private static final byte ORDER_DISCONNECT_PUBLISH = 5;

	/*mqtt启动与停止 */
	public Thread mqttThread;
	/**
	 * run holds this lock for its whole loop, so only one thread can run the order loop at a time.
	 */
	private final Object runLock = new Object();
	/**
	 * Pending orders in FIFO order; receiveOrder skips an order that is already waiting, so each
	 * value is queued at most once.
	 */
	private LinkedBlockingQueue<Byte> orderQueue;

	private String tcpUrl;
	private String clientId;
	private String handshakeTopic;// 与网关握手的协议, "s/im/{appkey}/route/{userId}/{sessionid}"
	private String publishMessageTopic;// 长连接发送消息的topic
	private String receiveMessageTopic;// 长连接订阅的topic

	public String mqttBaseTopic;

	/**
	 * Holds the last order taken by the worker, set before the step runs, not whether that step
	 * succeeded.
	 */
	public byte currentConnectState;

	// mqtt
	private NMqttClient nMqttClient;
	// 是否已经订阅
	private boolean hasSubscribed;
	// mqtt连接状态
	private boolean mqttStatus;

	private NConnectionCallback nCallback;
	private NIMLogicManager imManager;

	/**
	 * Static and keyed by tcpUrl, so a new connection to the same broker reuses the client of an
	 * earlier one; nimDisconnect empties it.
	 */
	private static Map<String, NMqttClient> nMqttClientMap = new HashMap<String, NMqttClient>();

	/**
	 * 初始化连接参数与各个topic
	 * 
	 * @param clientConfig
	 * @param selfClient
	 */
	public NIMMqttConnection(NIMClientConfig clientConfig, NIMLogicManager selfClient) {
		imManager = selfClient;
		try {
			String brokerUrl = clientConfig.get_mqtt_brokerUrl();
			String muClientId = clientConfig.get_mqtt_clientId();
			// The exception is caught at once and only printed, so construction goes on with empty
			// URL or client id.
			if(TextUtils.isEmpty(brokerUrl) || TextUtils.isEmpty(muClientId)) {
				try {
					throw new Exception("params are null");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			tcpUrl = brokerUrl;
			clientId = muClientId;
			// With appkey "k", userId "u" and sessionId "s", this gives "s/im/k/route/u/s";
			// server-bound topics start with "s/", client-bound ones with "c/".
			handshakeTopic = "s/im/" + clientConfig.get_appkey() + "/route"
					+ "/" + clientConfig.get_userId() + "/" + imManager.sessionId;

			publishMessageTopic = "s/im/" + clientConfig.get_appkey()
					+ "/message" + "/" + clientConfig.get_userId() + "/" + imManager.sessionId;
			receiveMessageTopic = "c/im/" + clientConfig.get_appkey()
					+ "/message" + "/" + clientConfig.get_userId() + "/" + imManager.sessionId;
			// Unlike receiveMessageTopic, this topic has no session id.
			mqttBaseTopic = "c/im/" + clientConfig.get_appkey()
					+ "/message" + "/" + clientConfig.get_userId();
			currentConnectState = ORDER_DISCONNECT;
			NLogger.t("IMCC-连接-长").i("初始化, url: %s,  clientID: %s", tcpUrl,clientId );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Created outside the try so the queue and thread exist even if reading the config threw.
		orderQueue = new LinkedBlockingQueue<Byte>();
		mqttThread = new Thread(this);
	}

	public void start() {
		// Clears orders queued before start. A second start makes Thread.start throw, which is
		// swallowed, so it then only clears the queue.
		orderQueue.clear();
		try {
			mqttThread.start();
		} catch (Exception e) {
		}
	}

	long mqttStart, subStart, handStart;
	long mqttEnd, SubEnd, handEnd;

	/**
	 * 创建mqtt的client
	 */
	private void createMqtt() {
		mqttStart = System.currentTimeMillis();
		// Reuses the cached client for this broker if there is one.
		nMqttClient = nMqttClientMap.get(tcpUrl);
		if (nMqttClient == null) {
			NLogger.t("IMCC-连接-长").i("创建mqtt");
			// For a new client, further steps come from NMqttClient calling back into this object,
			// e.g. mqttConnectSuccessed queues the subscribe.
			nMqttClient = new NMqttClient(tcpUrl, clientId, this);
			nMqttClient.initMqttClient();
			nMqttClientMap.put(tcpUrl, nMqttClient);
		} else {
			// Rebinds the cached client so its callbacks reach this instance. Then: not connected
			// leads to reconnect and subscribe; connected but not subscribed leads to subscribe;
			// subscribed goes straight to the handshake.
			nMqttClient.setNIMMqttConnection(this);
			if (!mqttStatus) {
				nMqttClient.mqttConnect();
				receiveOrder(ORDER_CONNECT_SUBSCRIBE);
			} else {
				if (!hasSubscribed) {
					receiveOrder(ORDER_CONNECT_SUBSCRIBE);
				} else {
					// 握手请求
					receiveOrder(ORDER_CONNECT_PUBLISH);
				}
			}

			NLogger.t("IMCC-连接-长").i("mqtt 已存在");

		}
	}

	@Override
	public void run() {

		// 与任务队列交互
		synchronized (runLock) {
			// The loop ends only if orderQueue is null. take blocks until an order comes, and an
			// interrupt is ignored.
			while (true) {
				if (orderQueue == null) {
					break;
				}
				try {
					byte order = orderQueue.take();
					NLogger.t("IMCC-连接-长").i("长连接当前状态: %s", order);
					currentConnectState = order;
					switch (order) {
					case ORDER_CONNECT:
						createMqtt();
						break;
					case ORDER_CONNECT_SUBSCRIBE:
						nimSubscribe();
						break;
					case ORDER_CONNECT_PUBLISH:
						// Waits 200 ms before the handshake publish, blocking the worker and every
						// later order.
						Thread.sleep(200);
						nimConnectPublish();
						break;
					case ORDER_DISCONNECT:
						nimDisconnect();
						break;
					case ORDER_DISCONNECT_UNSUBSCRIBE:
						nimDisconnectUnsubscribe();
						break;
					case ORDER_DISCONNECT_PUBLISH:
						nimDisconnectPublish();
						break;
					}
				} catch (InterruptedException e) {
				}
			}
		}

	}

	// 加入待执行的指令(已在队列中的不重复加入)
	public void receiveOrder(byte _curretnOrder) {
		try {
			if (orderQueue != null) {
				NLogger.t("IMCC-连接-长").i("待执行的消息池: " + orderQueue.size());
				// An order the worker has already taken is no longer in the queue, so it can be
				// queued again.
				if(!orderQueue.contains(_curretnOrder)){
					orderQueue.put(_curretnOrder);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// 登录网关服务器, 与网关握手
	public void longHandshakeConnection(NConnectionCallback callback) {
		/**
		 * 1. connect 2. subscribe mqttBaseTopic, receiveMessageTopic
		 */

		nCallback = callback;
		// The callback must be set before the connect order, since failure paths call nCallback.
		receiveOrder(ORDER_CONNECT);
	}

	// 订阅服务器通知
	private void nimSubscribe() {
		subStart = System.currentTimeMillis();
		// Success comes back through mqttSubscribeSuccessed, which queues the handshake.
		nMqttClient.subscribe(new String[]{receiveMessageTopic, mqttBaseTopic});
	}

	// 与服务器工作线程握手
	private void nimConnectPublish() {
		handStart = System.currentTimeMillis();
		// 握手消息
		final NIMMessage nimMessage = new NIMMessage();
		nimMessage.setType(0);

		NetworkMessage handshakeMessage = imManager.creater.messageToProbuf(nimMessage);
		NLogger.t("IMCC-连接-长-握手").i("长连接...握手消息: %s", handshakeMessage.toString());
		NLogger.t("IMCC-连接-长-握手").i("长连接...握手消息 topic: %s", handshakeTopic);
		try {
			// QoS 1. Success here only logs; the handshake result arrives later in messageArrived
			// as type 8 with result type 61.
			nMqttClient.publish(handshakeTopic, 1, handshakeMessage.toByteArray(), new NSendMessageCallback() {
				@Override
				public void onSuccessed() {
					NLogger.t("IMCC-连接-长-握手").i("长连接...握手消息: mqtt 发送成功");
				}

				@Override
				public void onFailed() {
					nCallback.onFailed();
				}
			});
		} catch (Exception e) {
			nCallback.onFailed();
		}
	}

	// 发送心跳包
	public void sendKalive() {
		final NIMMessage nimMessage = new NIMMessage();
		nimMessage.setType(1);
		// The message id is the current time in milliseconds as a string.
		nimMessage.setMessageid(String.valueOf(System.currentTimeMillis()));
		NetworkMessage socketMessage = imManager.creater.messageToProbuf(nimMessage);
		try {
			nMqttClient.publish(publishMessageTopic, 1, socketMessage.toByteArray(), new NSendMessageCallback() {
				@Override
				public void onSuccessed() {
				}

				@Override
				public void onFailed() {
					imManager.onLongConnectionSendMsgFailed(nimMessage);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void publish(final NIMMessage nimMessage) {
		NetworkMessage socketMessage = imManager.creater.messageToProbuf(nimMessage);
		// Goes through the private publish so a missing client is created first.
		publish(publishMessageTopic, 1, socketMessage.toByteArray(), new NSendMessageCallback() {
			@Override
			public void onSuccessed() {
				NLogger.t("IMCC-连接-消息").i("长连接...发送消息成功!");
			}

			@Override
			public void onFailed() {
				NLogger.t("IMCC-连接-消息").i("长连接...mqtt发送消息失败!");
				imManager.onLongConnectionSendMsgFailed(nimMessage);
			}
		});

	}

	private void publish(String topicName, int qos, byte[] payload, NSendMessageCallback callback) {
		// createMqtt runs here on the caller's thread, not on the worker.
		if (nMqttClient == null) {
			createMqtt();
		}
		nMqttClient.publish(topicName, qos, payload, callback);
	}

	public void mqttSubscribeSuccessed() {
		// Marks the subscription so a later createMqtt with a cached, connected client skips to
		// the handshake.
		hasSubscribed = true;
		// 握手请求

		receiveOrder(ORDER_CONNECT_PUBLISH);
		SubEnd = System.currentTimeMillis();
		Log.i("性能测试", "订阅耗时: " + (SubEnd - subStart));
	}

	public void mqttSubscribeFailed(Throwable exception) {
		hasSubscribed = false;
		nCallback.onFailed();
	}

	public void mqttConnectSuccessed() {
		receiveOrder(ORDER_CONNECT_SUBSCRIBE);
		mqttEnd = System.currentTimeMillis();
		Log.i("性能测试", "连接mqtt耗时: " + (mqttEnd - mqttStart));
	}

	public void mqttConnectFailed(Throwable exception) {
		nCallback.onFailed();
	}

	public void mqttDisConnectSuccessed() {

	}

	public void mqttDisConnectFailed() {
		nCallback.onFailed();
	}

	public void mqttUnsubscribeSuccessed() {
		// Unsubscribe success and failure both go on to disconnect, so logout finishes either way.
		receiveOrder(ORDER_DISCONNECT);
	}

	public void mqttUnsubscribeFailed() {
		receiveOrder(ORDER_DISCONNECT);
	}

	public void initiativeDisconnect() {
		// Logout starts with a disconnect publish; the server's result 62 then queues unsubscribe,
		// which queues disconnect.
		receiveOrder(ORDER_DISCONNECT_PUBLISH);
	}

	private void nimDisconnectPublish() {
		try{
			final NIMMessage nimMessage = new NIMMessage();
			nimMessage.setType(2);
			NetworkMessage socketMessage = imManager.creater.messageToProbuf(nimMessage);
			nMqttClient.publish(publishMessageTopic, 1, socketMessage.toByteArray(), new NSendMessageCallback() {
				@Override
				public void onSuccessed() {
				}		
				@Override
				public void onFailed() {
					imManager.onLongConnectionSendMsgFailed(nimMessage);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void nimDisconnectUnsubscribe() {
		// Cleared before unsubscribing, whatever its result, so the next createMqtt subscribes
		// again.
		hasSubscribed = false;
		nMqttClient.unsubscribe(new String[]{receiveMessageTopic, mqttBaseTopic});
	}

	private void nimDisconnect() {
		nMqttClient.disconnect();
		// Empties the whole shared map, so the next createMqtt builds a new client for any broker.
		nMqttClientMap.clear();
	}

	public void messageArrived(String topic, MqttMessage message) {
		// Only the session topic is handled; messages on mqttBaseTopic return here without
		// processing.
		if (TextUtils.isEmpty(topic) || !(topic.equals(receiveMessageTopic))) {
			return;
		}

		try {
			// 解码
			NetworkMessage networkMessage = NetworkMessage.parseFrom(message.getPayload());
			// Types 5 and 6 are handled the same way; type 8 carries a result with its own
			// sub-type; other types are ignored.
			switch (networkMessage.getType()) {
			case 5:

				NIMMessage nOrderMessage=imManager.creater.probufToMessage(networkMessage);
				imManager.receiveMessage(nOrderMessage);
				break;
			case 6:
				
				NIMMessage nDocMsg = imManager.creater.probufToMessage(networkMessage);
				imManager.receiveMessage(nDocMsg);
				break;
			case 8:

				int resultType=networkMessage.getResultMessage().getType();
				switch(resultType) {
				case 61:
					if (networkMessage.getResultMessage().getResult()) {
						handEnd = System.currentTimeMillis();
						Log.i("性能测试", "握手耗时: " + (handEnd - handStart));
						// The success callback fires before the content is parsed, and JSON errors
						// are only printed.
						nCallback.onSuccessed();
						try {
							String handshakeResultContent = networkMessage.getResultMessage().getContent();
							NLogger.t("IMCC-连接-长-握手").i("长连接发送 握手消息成功, result: %s", handshakeResultContent);
							if (!TextUtils.isEmpty(handshakeResultContent)) {

								JSONObject obj = new JSONObject(handshakeResultContent);
								// Defaults when a key is missing: nextCheckInterval 6000,
								// versionid 0, serverTime 0.
								long nextCheckInterval = obj.optLong("nextCheckInterval", 6000);// 方法参数二表示默认值
								imManager.lastMsgTime = System.currentTimeMillis();
								long versionId = obj.optLong("versionid", 0);
								long _serverTime = obj.optLong("serverTime", 0);
								// Local 0 means first sync, so the server version is adopted with
								// no pull. Local 10 and server 15 give pullMessage(10); local 15
								// and server 10 pull nothing.
								if(0==imManager.localMaxVersion) {
									// 初始化
									imManager.localMaxVersion = versionId;
								}else {
									if(imManager.localMaxVersion < versionId) {
										imManager.pullMessage(imManager.localMaxVersion);
									}
								}
								imManager.startPullMessageTask(nextCheckInterval);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						nCallback.onFailed();
						NLogger.t("IMCC-连接-长-握手").e("长连接发送 握手消息失败");
						// A refused handshake tears the connection down through unsubscribe and
						// then disconnect.
						receiveOrder(ORDER_DISCONNECT_UNSUBSCRIBE);
					}
					break;
				case 62:
					receiveOrder(ORDER_DISCONNECT_UNSUBSCRIBE);
					NLogger.t("IMCC-连接-长-断开").e("长连接回调 断开成功");
					break;
				case 63:
					NLogger.t("IMCC-连接-kalive").i("长连接发送 kalive成功");
					break;
				}
									
				break;
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}

	}

	public void updataMqttStatus(boolean _mqttStatus) {
		// createMqtt reads mqttStatus to decide whether a cached client must reconnect.
		mqttStatus = _mqttStatus;
		imManager.updataMqttStatus(mqttStatus);
	}

	
	
}
