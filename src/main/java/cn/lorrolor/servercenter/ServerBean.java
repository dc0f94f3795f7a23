/*
 * Parses the address JSON returned by the gateway into a flat map of named service URLs. isEmpty
 * checks that a non-empty serverAddr object exists. parseServer reads a different set of services
 * depending on the global util's clientType, 1 or 2, and cuts each socket address down to its tcp
 * part. It also computes a clock offset from serverTime and writes it both to the global util and
 * into the map under serverTimeCorrect, which NServersManager later caches and restores. The inner
 * classes model the same service and config groups as plain fields.
 */
package cn.lorrolor.servercenter;

import android.text.TextUtils;

import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerBean {

    /**
     * 解析是否有值
     *
     * @return true empty
     * @return false not empty
     */
    public boolean isEmpty(String jarr) {
        // Returns true for empty input, invalid JSON, a missing serverAddr or an empty serverAddr.
        // Only a serverAddr object with at least one entry gives false.
        if (!TextUtils.isEmpty(jarr)) {
            try {
                JSONObject jsonObject = new JSONObject(jarr);
                //获取服务器地址
                JSONObject serverAddr = jsonObject.getJSONObject("serverAddr");
                return !(serverAddr.length() > 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 解析服务器地址
     */
    public Map<String, String> parseServer(String jarr) {
        // resultMap is created before the try, so an error partway through returns the entries
        // already added rather than null. Null comes only from empty input or a missing global
        // util. A clientType other than 1 or 2 yields an empty map.
        Map<String, String> resultMap = new HashMap<String, String>();
        try {
            String jsonstring = jarr;
            if (TextUtils.isEmpty(jsonstring)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(jsonstring);
            GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
            if (globalUtil == null) {
                return null;
            }
            // For clientType 2, the productInfo, serverAddr and commonConfig sections are each
            // optional. The serverTime offset is computed even when serverAddr is absent.
            if (globalUtil.clientType == 2) {
                if (jsonObject.has("productInfo")) {
                    JSONObject productinfo = jsonObject.getJSONObject("productInfo");
                    // The four product values default to "" when a key is missing, because
                    // optString is used.
                    resultMap.put("npanther", productinfo.optString("NPanther"));
                    resultMap.put("npigeon", productinfo.optString("NPigeon"));
                    resultMap.put("nskyEye", productinfo.optString("NSkyEye"));
                    resultMap.put("ndolphin", productinfo.optString("NDolphin"));
                }
                if (jsonObject.has("serverAddr")) {
                    JSONObject serverinfo = jsonObject.getJSONObject("serverAddr");
                    // A missing NDolphinServer gives null here, so the next line throws. The outer
                    // catch logs this and returns only the product entries already added.
                    JSONObject waiter_JSONServer = serverinfo.optJSONObject("NDolphinServer");
                    String waiterServer = waiter_JSONServer.optString("httpServer", "");
                    resultMap.put("waiterServer", waiterServer);

                    // NMagicServer, NImstatusServer and NEagleServer are optional: their keys are
                    // added only when the service is present.
                    if (serverinfo.has("NMagicServer")) {
                        JSONObject magic_JSONServer = serverinfo.optJSONObject("NMagicServer");
                        String magicServer = magic_JSONServer.optString("httpServer", "");
                        resultMap.put("magicServer", magicServer);
                    }
                    if (serverinfo.has("NImstatusServer")) {
                        JSONObject push_JSONServer = serverinfo.optJSONObject("NImstatusServer");
                        String mstatusServer = push_JSONServer.optString("httpServer", "");
                        resultMap.put("pushServer", mstatusServer);
                    }

                    // These getJSONObject lookups are required. A missing
                    // NTAccountCenter-Visitant, NPigeonServer, NSkyEyeServer or NFileServer throws
                    // and stops parsing at that point, so later keys, including the time offset
                    // and commonConfig values, are never set.
                    JSONObject acount_server = serverinfo.getJSONObject("NTAccountCenter-Visitant");
                    resultMap.put("httpServer_acount", acount_server.optString("httpServer"));
                    JSONObject im_jsonServer = serverinfo.getJSONObject("NPigeonServer");
                    String im_server = im_jsonServer.optString("socketServer");
                    if (im_server.contains("tcp")) {
                        im_server = im_server.substring(im_server.indexOf("tcp"));
                        if (im_server.contains(";")) {
                            im_server = im_server.substring(0, im_server.indexOf(";"));
                        }
                        resultMap.put("im_server", im_server);
                    }
                    resultMap.put("im_http", im_jsonServer.optString("httpServer"));
                    JSONObject setting_jsonServer;
                    // Falls back to NTSettingServer when NSettingServer is absent. If both are
                    // missing, the second lookup throws and parsing stops.
                    try {
                        setting_jsonServer = serverinfo.getJSONObject("NSettingServer");
                    } catch (JSONException e) {
                        setting_jsonServer = serverinfo.getJSONObject("NTSettingServer");
                    }
                    resultMap.put("setting_server", setting_jsonServer.optString("httpServer"));

                    JSONObject trail_JSONServer = serverinfo.getJSONObject("NSkyEyeServer");
                    resultMap.put("trail_server", trail_JSONServer.optString("httpServer"));
                    JSONObject file_JSONServer = serverinfo.getJSONObject("NFileServer");
                    resultMap.put("file_server", file_JSONServer.optString("httpServer"));
                    if (serverinfo.has("NEagleServer")) {
                        JSONObject ai_JSONServer = serverinfo.getJSONObject("NEagleServer");
                        resultMap.put("ai_server", ai_JSONServer.optString("httpServer"));
                    }
                }
                //时间矫正
                long serverTime = jsonObject.optLong("serverTime", 0);
                if (serverTime != 0) {
                    globalUtil.serverTime_correct = serverTime - System.currentTimeMillis();
                    resultMap.put("serverTimeCorrect", globalUtil.serverTime_correct + "");
                    NLogger.t("时间矫正").i("获取服务器地址之后的时间矫正time=" + globalUtil.serverTime_correct);
                }

                if (jsonObject.has("commonConfig")) {
                    JSONObject commonconfig = jsonObject.getJSONObject("commonConfig");
                    // commonConfig values default to "" when absent, because optString is used.
                    resultMap.put("trailEnabled", commonconfig.optString("TrailEnabled"));
                    resultMap.put("trailEventLevel", commonconfig.optString("TrailEventLevel"));
                    resultMap.put("MessageNotificationMode", commonconfig.optString("MessageNotificationMode"));
                }
            } else if (globalUtil.clientType == 1) {
                //获取服务器地址
                JSONObject serverAddr = jsonObject.optJSONObject("serverAddr");
                //服务地址
                JSONObject kpi_JSONServer = serverAddr.optJSONObject("NPantherServer");
                String kpiServer = kpi_JSONServer.optString("httpServer", "");
                resultMap.put("kpiServer", kpiServer);

                JSONObject clinetInfo_JSONServer = serverAddr.optJSONObject("NClientInitServer");
                String clientServer = clinetInfo_JSONServer.optString("httpServer", "");
                resultMap.put("clientServer", clientServer);

                JSONObject waiter_JSONServer = serverAddr.optJSONObject("NDolphinServer");
                String waiterServer = waiter_JSONServer.optString("httpServer", "");
                resultMap.put("waiterServer", waiterServer);
                JSONObject account_JSONServer = serverAddr.optJSONObject("NAccountServer");
                String httpServer_acount = account_JSONServer.optString("httpServer", "");
                resultMap.put("httpServer_acount", httpServer_acount);
                JSONObject im_jsonServer = serverAddr.optJSONObject("NPigeonServer");
                String im_http = im_jsonServer.optString("httpServer", "");
                resultMap.put("im_http", im_http);
                String im_socket = im_jsonServer.optString("socketServer", "");
                // The socket address is trimmed as in the clientType 2 branch; im_server is added
                // only when "tcp" occurs.
                if (im_socket.contains("tcp")) {
                    im_socket = im_socket.substring(im_socket.indexOf("tcp"));
                    if (im_socket.contains(";")) {
                        im_socket = im_socket.substring(0, im_socket.indexOf(";"));
                    }
                    resultMap.put("im_server", im_socket);
                }

                JSONObject box_JSONServer = serverAddr.optJSONObject("NRegionServer");
                String box_http = box_JSONServer.optString("httpServer", "");
                resultMap.put("box_http", box_http);
                JSONObject apiGateWayServerObj = serverAddr.optJSONObject("NApiGatewayServer");
                //接口网关域名
                String apiGateWayServer = apiGateWayServerObj.optString("httpServer", "");
                resultMap.put("apiGateWayServer", apiGateWayServer);
                JSONObject storage_JSONServer = serverAddr.optJSONObject("NStorageProvider");
                String storage_server = storage_JSONServer.optString("httpServer", "");
                resultMap.put("storage_server", storage_server);
                JSONObject kf_JSONServer = serverAddr.optJSONObject("KFServer");
                String kf_server = kf_JSONServer.optString("httpServer", "");
                resultMap.put("kf_server", kf_server);
                JSONObject setting_JSONServer = serverAddr.optJSONObject("NSettingServer");
                String setting_server = setting_JSONServer.optString("httpServer", "");
                resultMap.put("setting_server", setting_server);
                JSONObject file_JSONServer = serverAddr.optJSONObject("NFileServer");
                String file_server = file_JSONServer.optString("httpServer", "");
                resultMap.put("file_server", file_server);
                JSONObject push_JSONServer = serverAddr.optJSONObject("NImstatusServer");
                String mstatusServer = push_JSONServer.optString("httpServer", "");
                resultMap.put("pushServer", mstatusServer);
                JSONObject trail_JSONServer = serverAddr.optJSONObject("NSkyEyeServer");
                String trail_server = trail_JSONServer.optString("httpServer", "");
                resultMap.put("trail_server", trail_server);
                //时间矫正
                long serverTime = jsonObject.optLong("serverTime", 0);
                if (serverTime != 0) {
                    globalUtil.serverTime_correct = serverTime - System.currentTimeMillis();
                    resultMap.put("serverTimeCorrect", globalUtil.serverTime_correct + "");
                    NLogger.t("时间矫正").i("app获取服务器地址之后的时间矫正time=" + globalUtil.serverTime_correct);
                }
            }
        } catch (Exception e) {
            NLogger.e("server地址解析异常");
            e.printStackTrace();
        }
        return resultMap;
    }

    /**
     * The inner classes are non-static, so each instance needs an enclosing ServerBean. Each
     * service holder pairs an httpServer string with a socketServer string.
     */
    public class NAccountServer {
        String httpServer;
        String socketServer;
    }

    public class NPigeonServer {
        String httpServer;
        String socketServer;
    }

    public class NSettingServer {
        String httpServer;
        String socketServer;
    }

    public class NFileServer {
        String httpServer;
        String socketServer;
    }

    public class NSkyEyeServer {
        String httpServer;
        String socketServer;
    }

    public class NPantherServer {
        String httpServer;
        String socketServer;
    }

    /**
     * Groups one holder per service. Its fields are named after map keys that parseServer
     * produces, such as kpiServer.
     */
    public class ServerAddress {
        NPantherServer kpiServer;
        NPigeonServer imServer;
        NAccountServer acountServer;
        NSettingServer settingServer;
        NSkyEyeServer trailServer;
        NFileServer fileServer;
    }

    /**
     * Field names match the lowercased map keys that parseServer uses for the four productInfo
     * values.
     */
    public class ProductInfo {
        String npanther;
        String npigeon;
        String nskyEye;
        String ndolphin;
    }

    public class CommonConfig {
        String TrailEnabled;
        String TrailEventLevel;
        String WindowOpenMode;
        String MessageNotificationMode;
    }
}
