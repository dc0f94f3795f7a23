/*
 * Drives the HTTP short-connection side of the IM client: a handshake to /handshake, publishing to
 * /publish and history pulls to /pullmessage. Each request is posted as a raw JSON body through
 * the IMHttpUitls singleton, with the token header built in the constructor. Results flow back
 * into the shared NIMLogicManager. This class reads and updates its fields localMaxVersion,
 * lastMsgTime, nextCheckInterval and httpConnectSuccess, and calls its methods to report failure,
 * start or stop polling and deliver messages. A successful handshake compares the server version
 * with localMaxVersion to decide whether to pull, then starts polling. A rejected publish triggers
 * repeated handshakes, counted in a shared field, before one resend.
 */
package cn.lorrolor.network.connect.http;

import android.text.TextUtils;
import android.util.Log;

import cn.lorrolor.network.imInf.config.NIMClientConfig;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.network.message.NIMMessage;
import cn.lorrolor.network.netcore.NIMLogicManager;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class IMHttpConnection {

    /**
     * Supplies the server URL, app key, token and user id; the no-arg constructor leaves it null,
     * and shortConnectIM then returns 0 at once.
     */
    private NIMClientConfig config;
    /**
     * Sent with every request; the constructor stores the config token here under the key "token".
     */
    private Map<String, String> header = new HashMap<String, String>();

    /**
     * When true, shortConnectIM returns 1 without making any request.
     */
    private boolean isLogining = false;

    /**
     * Kept as a field rather than a local so that a nested resend inside sendMessage's retry loop
     * continues the same tally: after one failed handshake it is 1, so a failing nested call's own
     * loop gets at most two more tries.
     */
    private int count = 0; // 重试计数器，防止重试次数过多

    // 本地维护一个IMManager对象
    private NIMLogicManager imManager;

    public IMHttpConnection() {
    }

    public IMHttpConnection(NIMClientConfig config, NIMLogicManager imm) {
        this.config = config;
        this.imManager = imm;

        this.header.put("token", config.get_token());

        Log.i("IM参数", "传入userid: " + config.get_userId());
    }

    /**
     * Performs the handshake and returns the status sendMessage branches on: 1 when the login flag
     * is set, 0 for no config, no HTTP 200 body or an exception, 2 for server code 200 and 3 for
     * any other server code. Exceptions and non-200 codes call setShortConnectionException; a
     * missing body returns 0 without it.
     */
    public int shortConnectIM() {
        if (isLogining) {
            return 1;
        }

        if (null == config) {
            return 0;
        }
        try {
            String host = config.get_http_serverUrl();
            String siteId = config.get_appkey();

            String pigeonUrl = host + "/app/" + siteId + "/handshake";

            // 0：握手消息
            JSONObject msg = imManager.creater.messageToJson(0, null);

            NLogger.t("IMCC-连接-短").e("短连接 参数: %s", msg instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(msg) : msg.toString());

            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "json");
            params.put("param", msg instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(msg) : msg.toString());

            Map<String, String> reponse = IMHttpUitls.getInstance().doPost(pigeonUrl, params, header);  //表示POST

            // Key "10" holds the body only when the HTTP status was 200; a transport error leaves
            // just key "20", so res is null and the method falls through to return 0.
            String res = reponse.get("10");

            if (null != res) {
                NLogger.t("IMCC-连接-短").i("短连接 url: %s, result: %s", pigeonUrl, res);

                JSONObject json = NBSJSONObjectInstrumentation.init(res);

                int code = json.optInt("code");

                if (code == 200) {
                    String data = json.getString("data");

                    JSONObject jsonData = NBSJSONObjectInstrumentation.init(data);

                    JSONObject resultMessage = jsonData.optJSONObject("resultMessage");

                    // When resultMessage is absent, optJSONObject yields null, this line throws,
                    // and the catch below treats it as a failed handshake returning 0.
                    String content = resultMessage.optString("content", "");
                    // With empty content the handshake still returns 2, but neither the version
                    // nor polling is touched.
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject mCjso = NBSJSONObjectInstrumentation.init(content);

                        // Poll interval handed to startPullMessageTask, 7000 when the server omits
                        // it.
                        long nextCheckInterval = mCjso.optLong("nextCheckInterval", 7000);

                        // 设置短连接请求成功
                        imManager.lastMsgTime = System.currentTimeMillis();

                        long versionid = mCjso.optLong("versionid", 0);

                        // A local version of 0 means nothing has been synced, so the server's
                        // version is adopted without pulling. Otherwise a higher server version,
                        // e.g. local 120 and server 125, pulls from 120. An equal or lower server
                        // version does nothing.
                        if (0 == imManager.localMaxVersion) {
                            imManager.localMaxVersion = versionid;
                        } else if (imManager.localMaxVersion < versionid) {
                            // 有新消息需要拉取
                            this.imManager.pullMessage(imManager.localMaxVersion);
                        }

                        // 握手成功后，启动轮询
                        this.imManager.startPullMessageTask(nextCheckInterval);
                    }

                    return 2;
                } else {
                    // 握手失败
                    imManager.setShortConnectionException();

                    return 3;
                }
            }
        } catch (Exception e) {
            // 表示向服务器发送消息失败
            imManager.setShortConnectionException();
        }

        return 0;
    }

    /**
     * A heartbeat has no message, so in sendMessage a non-200 reply is reported as a connection
     * exception rather than retried.
     */
    public void sendKeepLive() {
        // 1：心跳消息
        sendMessage(1, null);
    }

    /**
     * Publishes one message, or a heartbeat when msg is null, and handles the reply. Because the
     * method is synchronized, a retry sequence, including its 5-second sleeps, blocks other
     * senders on this object; the recursive resend re-enters the same lock, which Java permits.
     */
    public synchronized void sendMessage(int action, NIMMessage msg) {
        try {
            String host = config.get_http_serverUrl();
            String siteId = config.get_appkey();

            String rootURL = host + "/app/" + siteId + "";

            String url = rootURL + "/publish";

            JSONObject jso = imManager.creater.messageToJson(action, msg);

            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "json");
            params.put("param", jso instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jso) : jso.toString());

            Map<String, String> result = IMHttpUitls.getInstance().doPost(url, params, header);

            // Null when the HTTP status was not 200 or the request threw; that case goes to the
            // final else branch, which reports a connection exception.
            String content = result.get("10");

            NLogger.t("IMCC-连接-消息-短").i("短连接发送消息 result ：%s ；参数: %s ；URL：%s", result.toString(), jso instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jso) : jso.toString(), url);

            // 返回正确的JSON字符串，判断是否发送成功（即服务器是否接收，以200为标准）
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject cjso = NBSJSONObjectInstrumentation.init(content);

                    // 表示服务器端成功处理消息
                    int code = cjso.optInt("code", 0);

                    if (code == 200) {
                        // The synthetic acknowledgement is type 5, subtype 41, with targetid set
                        // to the sent messageid, and is delivered through receiveMessage.
                        if (null != msg) {
                            // 为了实现与长连接一致的效果，封装一个成功的消息
                            NIMMessage ordMsg = new NIMMessage();
                            ordMsg.setTargetid(msg.getMessageid());
                            ordMsg.setType(5);
                            ordMsg.setSubType(41);

                            this.imManager.receiveMessage(ordMsg);
                        }

                        // 重置发送失败次数
                        count = 0;

                        try {
                            if (cjso.has("nextCheckInterval")) {
                                imManager.nextCheckInterval = cjso.optLong("nextCheckInterval");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    } else if (null == msg) {
                        // 心跳失败
                        imManager.setShortConnectionException();
                    } else {
                        // 暂停心跳
                        imManager.stopKalive();
                        // 发送的内容在服务器端出错，重新握手
                        while (count < 3) {
                            // Only a result of 2 leads to a resend, with msg.getType() as the
                            // action. A result of 3 stops at once, and 0 or 1 sleeps and tries
                            // again while count is below 3.
                            int shortIm = shortConnectIM();
                            count++;

                            NLogger.t("IMCC-连接-消息-短").e("短连接发送消息 发送失败, 5秒后重发, 重发次数: %s", count);

                            if (2 == shortIm) {
                                // 握手成功，重发后跳出循环
                                sendMessage(msg.getType(), msg);
                                break;
                            } else if (3 == shortIm) {
                                // 握手被服务器拒绝，直接返回
                                return;
                            } else {
                                // 握手失败，休眠5秒后继续
                                Thread.sleep(5000);
                            }
                        }
                        // 跳出循环后重置计数，放弃此条消息
                        count = 0;
                        return;
                    }
                } catch (Exception e) {

                    // 发送消息失败
                    imManager.setShortConnectionException();
                }
            } else {
                // 返回错误的格式包含：null，空字符串

                // 发送消息失败
                imManager.setShortConnectionException();
            }
        } catch (Exception e) {
            // 发送消息失败
            imManager.setShortConnectionException();
        }
    }

    /**
     * Builds a JSON object from params, skipping null or empty keys, and posts it to /pullmessage.
     * Returns the raw body, or null when the status was not 200 or an exception occurred; only the
     * exception path also calls setShortConnectionException.
     */
    public String post(Map<String, Object> params) {
        String content = null;

        try {
            JSONObject jso = new JSONObject();

            Iterator<String> keys = params.keySet().iterator();

            while (keys.hasNext()) {
                String key = keys.next();

                if (!TextUtils.isEmpty(key)) {
                    jso.put(key, params.get(key));
                }
            }

            String param = NBSJSONObjectInstrumentation.toString(jso);

            String host = this.config.get_http_serverUrl();
            String siteId = this.config.get_appkey();

            String rootURL = host + "/app/" + siteId + "";

            String url = rootURL + "/pullmessage";

            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("action", "json");
            requestParams.put("param", param);

            Map<String, String> result = IMHttpUitls.getInstance().doPost(url, requestParams, header);

            content = result.get("10");

            NLogger.t("IMCC-连接-拉取消息").i("拉取历史消息的URL：%s ", url);
            NLogger.t("IMCC-连接-拉取消息").i("拉取历史消息的content ：%s ", content);
            // Key "20" carries the transport's exception message when the request failed.
            NLogger.t("IMCC-连接-拉取消息").i("拉取历史消息的content2 ：%s ", result.get("20"));

        } catch (Exception e) {
            content = null;
            // 拉取消息失败
            imManager.setShortConnectionException();
        }

        return content;
    }

    /**
     * Fetches messages newer than localMaxVersion and hands each type 5 or 6 entry to imManager. A
     * type 8 entry with result type 67 raises localMaxVersion and resets the poll interval, so the
     * next pull starts further on.
     */
    public void pullMessage(long localMaxVersion) {
        // 参数封装成json对象
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userid", this.config.get_userId());
        params.put("versionid", localMaxVersion);
        params.put("fromate", 0);
        params.put("from", "ard");
        params.put("sessionid", this.imManager.sessionId);

        try {

            NLogger.t("IMCC-连接-拉取消息").i("拉取历史消息的params：%s ", params.toString());

            String ret = post(params);

            // A body that is empty or lacks the text "code" is not parsed; it only marks the HTTP
            // link as unsuccessful and refreshes lastMsgTime.
            if (!TextUtils.isEmpty(ret) && ret.contains("code")) {

                JSONObject json = NBSJSONObjectInstrumentation.init(ret);

                // json解析
                int code = json.optInt("code");

                // Code 2001 is reported as a connection exception, while any other non-200 code
                // stops the pull task instead.
                if (2001 == code) {
                    imManager.setShortConnectionException();
                    return;
                }

                if (200 != code) {
                    this.imManager.stopPullMsgTask();
                    return;
                }

                // A missing data array makes jsa null; the resulting exception is only printed by
                // the outer catch, and entries already delivered stay delivered.
                JSONArray jsa = json.optJSONArray("data");
                int len = jsa.length();

                for (int index = 0; index < len; index++) {
                    JSONObject msgJson = jsa.getJSONObject(index);

                    // type
                    int type = msgJson.optInt("type");

                    // Order entries keep their fields inside orderMessage, whose inner type
                    // becomes the subtype.
                    if (5 == type) {
                        // order消息
                        JSONObject orderMsgJson = msgJson.optJSONObject("orderMessage");

                        NIMMessage ordMsg = new NIMMessage();
                        ordMsg.setContent(orderMsgJson.optString("content", ""));
                        ordMsg.setTargetid(orderMsgJson.optString("targetid", ""));
                        ordMsg.setType(5);
                        ordMsg.setSubType(orderMsgJson.optInt("type", 0));
                        ordMsg.setVersionid(orderMsgJson.optLong("versionid", 0));

                        this.imManager.receiveMessage(ordMsg);

                        NLogger.t("IMCC-连接-拉取消息").i("拉取的order历史消息版本号versionid: %s", orderMsgJson.optLong("versionid", 0));

                    } else if (6 == type) {
                        // Document entries take messageid from the outer object and all other
                        // fields from documentMessage.
                        JSONObject documentJson = msgJson.optJSONObject("documentMessage");

                        NIMMessage message = new NIMMessage();
                        message.setType(6);
                        message.setContentString(documentJson.optString("contentString", ""));
                        message.setMessageid(msgJson.optString("messageid", ""));
                        message.setSubType(documentJson.optInt("type"));
                        message.setVersionid(documentJson.optLong("versionid", 0));

                        this.imManager.receiveMessage(message);

                        NLogger.t("IMCC-连接-拉取消息").i("拉取的document历史消息版本号versionid: %s", documentJson.optLong("versionid", 0));
                    } else if (8 == type) {
                        JSONObject resJson = msgJson.optJSONObject("resultMessage");

                        int resultType = resJson.optInt("type");
                        if (67 == resultType) {
                            // 拉取的包含版本号的消息
                            JSONObject contentJson = NBSJSONObjectInstrumentation.init(resJson.optString("content"));

                            long maxVersion = contentJson.optLong("maxVersion", 0);

                            // Only ever raises the local version: local 130 with maxVersion 125
                            // keeps 130.
                            if (imManager.localMaxVersion < maxVersion) {
                                imManager.localMaxVersion = maxVersion;
                            }

                            imManager.lastMsgTime = System.currentTimeMillis();

                            // Overwritten on each type 67 entry, falling back to 5000 when the
                            // field is absent.
                            imManager.nextCheckInterval = contentJson.optLong("nextCheckInterval", 5000L);

                            NLogger.t("IMCC-连接-拉取消息").i("拉取的内容: %s ", resJson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(resJson) : resJson.toString());
                            NLogger.t("IMCC-连接-拉取消息").i("重置当前最大本地版本号 %s", maxVersion);
                        }
                    }
                }

                // Pauses the calling thread for one second after a parsed response before
                // returning.
                Thread.sleep(1000);
            }else {
                imManager.httpConnectSuccess = false;
                imManager.lastMsgTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
