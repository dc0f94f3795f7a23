/*
 * Turns one received message JSON into the string returned by the inherited getMsg4DB, after
 * filling the inherited fields converid, messageid, createat, msgtype, sys, touser, message,
 * superMsgType and templateId. parseSendMessageJson() unwraps the "body" object and hands it to
 * the overload, which builds a JSON payload in message whose keys depend on msgtype. For msgtype
 * 15 it builds a magicbox URL from the params, fetches the HTML for it through NHttpUitls.doGet
 * and caches that HTML in the static htmlmap, which all instances share. Any exception is printed
 * and the method returns what msg held, usually an empty string.
 */
package cn.lorrolor.conversation.receive;

import android.text.TextUtils;
import android.util.Log;

import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.servercenter.NServersManager;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收消息
 */
public class RemoteNotifySendMessage extends BaseMsg {
    /**
     * Static cache from a full request URL to the HTML fetched for it. Entries are only ever
     * added, so a repeated URL reuses the earlier response instead of sending a new request.
     */
    private static Map<String, String> htmlmap = new HashMap<String, String>();
    private JSONObject jo;
    /**
     * When true, history messages whose sys is not 0 are dropped for clientType 2.
     */
    private boolean isHistoryMsg;

    public RemoteNotifySendMessage(JSONObject jo, boolean isHistoryMsg) {
        this.jo = jo;
        this.isHistoryMsg = isHistoryMsg;
    }


    /**
     * Returns an empty string when jo is null or its "body" is missing or null; otherwise it
     * returns the overload's result.
     */
    public String parseSendMessageJson() {
        String msg = "";
        if (jo == null)
            return msg;
        try {
            if (!jo.isNull("body")) {
                JSONObject body = jo.optJSONObject("body");
                msg = parseSendMessageJson(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * body must be non-null, because a null body throws inside the try and yields an empty string.
     * Returns the getMsg4DB result, or an empty string when there is no GlobalUtil, the history
     * filter drops the message, or any step throws.
     */
    public String parseSendMessageJson(JSONObject body) {
        String msg = "";
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        NConversationManager conversationManager = SDKCoreManager.getInstance().getConversationManager();
        if (globalUtil == null)
            return msg;
        try {
            converid = body.optString("converid", "");
            messageid = body.optString("messageid", "");
            createat = body.optLong("createat", 0);
            // A missing msgtype defaults to 11 and a missing sys to -1, so a message without sys
            // never gets sendstatus.
            msgtype = body.optInt("msgtype", 11);
            sys = body.optInt("sys", -1);
            ///不接收行员视角下的系统消息
            if (isHistoryMsg) {
                // A missing sys (-1) also counts as not 0 here, so such history messages are
                // dropped as well.
                if (sys != 0 && globalUtil.clientType == 2)
                    return msg;
            }
            // usertype starts as the local client type and is replaced by the sender's type. If
            // fromuser is absent or not an object, getJSONObject throws and usertype becomes 1. An
            // empty fromuser object keeps the client type and still leaves fromuserjo non-null.
            int usertype = globalUtil.clientType;
            JSONObject fromuserjo = null;
            try {
                fromuserjo = body.getJSONObject("fromuser");
                if (fromuserjo.length() != 0) {
                    usertype = fromuserjo.optInt("type");
                    String touser = fromuserjo.optString("userid", "");
                    // touser is set only when the sender is not the current ntid, so the user's
                    // own messages leave the inherited touser unchanged.
                    if (!touser.equals(SDKCoreManager.getInstance().getNtid()))
                        this.touser = fromuserjo.optString("userid", "");
                }
            } catch (Exception e1) {
                usertype = 1;
            }
            if (msgtype == 11) {
                JSONObject jso = new JSONObject();
                String mes = body.optString("message", "");
                jso.put("message", mes);
                jso.put("sys", sys);
                jso.put("usertype", usertype);
                if (fromuserjo != null)
                    jso.put("fromuser", fromuserjo);
                // sendstatus 1 is written only when sys is 0. Every branch except msgtype 15
                // follows the same rule and also stores sys and usertype.
                if (sys == 0) {
                    jso.put("sendstatus", 1);
                }
                message = jso.toString();
            } else if (msgtype == 12) {
                JSONObject jso = new JSONObject();
                jso.put("message", body.optString("message", ""));
                jso.put("url", body.optString("url"));
                // Local paths keep only the last segment of message, via localFileName. For
                // example, message "a/b/c.jpg" gives picthumbdir followed by "c.jpg".
                jso.put("picthumbpath", globalUtil.picthumbdir + localFileName(body.optString("message", "")));
                jso.put("sourceurl", body.optString("sourceurl"));
                jso.put("picpath", globalUtil.picdir + localFileName(body.optString("message", "")));
                jso.put("size", body.optString("size"));
                jso.put("extension", body.opt("extension"));
                jso.put("sys", sys);
                if (sys == 0) {
                    jso.put("sendstatus", 1);
                }
                if (fromuserjo != null)
                    jso.put("fromuser", fromuserjo);
                jso.put("usertype", usertype);
                message = jso.toString();
            } else if (msgtype == 13) {
                JSONObject jso = new JSONObject();
                jso.put("message", body.optString("message", ""));
                // sourceurl takes priority; when it is missing or empty, url is stored under "url"
                // instead.
                String sourceurl = body.optString("sourceurl");
                if (TextUtils.isEmpty(sourceurl)) {
                    sourceurl = body.optString("url");
                }
                jso.put("url", sourceurl);
                jso.put("path", globalUtil.audiodir + localFileName(body.optString("message", "")));
                jso.put("size", body.optString("size"));
                jso.put("duration", body.optInt("duration"));
                jso.put("sys", sys);
                if (sys == 0) {
                    jso.put("sendstatus", 1);
                }
                if (fromuserjo != null)
                    jso.put("fromuser", fromuserjo);
                jso.put("usertype", usertype);
                message = jso.toString();
            } else if (msgtype == 14) {
                JSONObject jso = new JSONObject();

                jso.put("url", body.optString("url"));
                jso.put("sourceurl", body.optString("sourceurl"));
                jso.put("duration", body.optInt("duration"));
                jso.put("sys", sys);
                if (sys == 0) {
                    jso.put("sendstatus", 1);
                }
                if (fromuserjo != null) {
                    jso.put("fromuser", fromuserjo);
                }
                jso.put("usertype", usertype);
                message = jso.toString();
            } else if (msgtype == 15) {
                // paramsb collects "key=value&" pairs. The trailing "&" lets "hmparams=" be
                // appended directly after the loop.
                StringBuilder paramsb = new StringBuilder();

                JSONObject jso = new JSONObject();
                jso.put("message", body.optString("message", ""));
                // params is required: getJSONObject throws if it is absent, and the whole parse
                // then returns an empty string.
                JSONObject params = body.getJSONObject("params");
                Iterator<String> keys = params.keys();
                String flashserver_hyperurl = NServersManager.getInstance().getServer("超媒体").get("magicServer");
                String xn_snapcmtname = null;
                String xn_snapcmtid = null;
                int xn_snapcmttype = 0;
                String xn_snapresultid = null;
                while (keys.hasNext()) {
                    String key = String.valueOf(keys.next());
                    // Some keys get local values instead of the sent one: site id, waiter id,
                    // ntid, user id, and fixed strings for version, device type and role. All
                    // other keys keep the value that was sent.
                    String value = params.getString(key);
                    if (key.equals("xn_siteid")) {
                        value = GlobalUtilFactory.siteId;
                    } else if (key.equals("xn_version")) {
                        value = "V3.1.4";
                    } else if (key.equals("xn_devicetype")) {
                        value = "AndroidApp";
                    } else if (key.equals("xn_userrole")) {
                        value = "1";
                    } else if (key.equals("xn_waiterid")) {
                        value = conversationManager.waiterId;
                    } else if (key.equals("xn_ntid")) {
                        value = SDKCoreManager.getInstance().getNtid();
                    } else if (key.equals("xn_cmtid")) {

                    } else if (key.equals("userid")) {
                        value = SDKCoreManager.getInstance().getUserId();
                    } else if (key.equals("custome")) {

                    }
                    paramsb.append(key);
                    // The custome value is appended URL-encoded, keeping "=" and "&", with any
                    // snap info removed.
                    if (key.equals("custome") && !value.isEmpty()) {
                        String newvalue = value;
                        Log.i("吸底超媒体测试", newvalue);
                        // Everything from the first "snapcmtinfo" onward is cut off and parsed as
                        // JSON. For example, "a=1&snapcmtinfo={...}" keeps "a=1&" and parses
                        // "{...}". If parsing fails, the snap fields stay null or 0 and no snap
                        // URL is built.
                        if (newvalue.contains("snapcmtinfo")) {
                            String customParams = newvalue.substring(0, newvalue.indexOf("snapcmtinfo"));
                            String snapCmtInfo = newvalue.replace(customParams, "");
                            snapCmtInfo = snapCmtInfo.replace("snapcmtinfo=", "");
                            newvalue = customParams;
                            try {
                                JSONObject json = new JSONObject(snapCmtInfo);
                                xn_snapcmtname = json.optString("xn_snapcmtname", "");
                                xn_snapcmtid = json.optString("xn_snapcmtid", "");
                                xn_snapresultid = json.optString("xn_snapresultid", "");
                                xn_snapcmttype = json.optInt("xn_snapcmttype", 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // URLEncoder.encode without a charset uses the platform default. For
                        // example, "a=1&b=x y" becomes "a=1&b=x+y", so the custom pairs still act
                        // as separate query parameters.
                        newvalue = URLEncoder.encode(newvalue);
                        newvalue = newvalue.replace("%3D", "=");
                        newvalue = newvalue.replace("%26", "&");
                        paramsb.append("=").append(newvalue).append("&");
                        newvalue = newvalue.replace("%3D", "=");
                        newvalue = newvalue.replace("%26", "&");
                    } else
                        paramsb.append("=").append(URLEncoder.encode(value)).append("&");

                }
                // 处理默认隐藏域信息
                Map<String, String> mapdata = globalUtil.hyperdata;
                // The default hidden-field data from globalUtil.hyperdata is sent as raw JSON text
                // in hmparams; with no entries, hmparams is left empty.
                JSONObject json = new JSONObject();
                if (mapdata != null) {
                    for (String key : mapdata.keySet()) {
                        json.put(key, mapdata.get(key));
                    }
                }
                // For example, server S with params {a:"1"} gives
                // "S/magicbox/index?a=1&hmparams=".
                String hyperurl = flashserver_hyperurl + "/magicbox/index?" + paramsb + "hmparams=" + (json.length() == 0 ? "" : json.toString());

                String snaphyperhtml = null;
                String hyperUrlSnap = null;

                String hyperhtml = "";
                int position = body.optInt("position", 0);
                // Positions 10 and 11 add templateid and pagelevel, so their URLs use different
                // cache keys from other positions.
                if (position == 10 || position == 11) {
                    hyperurl = hyperurl + "&templateid=" + GlobalUtilFactory.getGlobalUtil().templateId + "&pagelevel=" + GlobalUtilFactory.getGlobalUtil().pageLevel;
                }
                // Reuses the cached HTML when exactly this URL was fetched before. Comparing keys
                // in a loop gives the same result as a direct lookup.
                if (htmlmap != null && htmlmap.size() > 0)
                    for (String key : htmlmap.keySet()) {
                        if (key.equals(hyperurl)) {
                            hyperhtml = htmlmap.get(key);
                        }
                    }

                if (htmlmap != null && htmlmap.size() > 0)
                    for (String key : htmlmap.keySet()) {
                        if (key.equals(hyperUrlSnap)) {
                            snaphyperhtml = htmlmap.get(key);
                        }
                    }

                // With snap info, a second URL is derived from hyperurl: xn_snapcmttype,
                // templateid and pagelevel are appended, and the xn_cmtid, resultId and xn_cmtname
                // values are swapped for the snap values. This URL is fetched on every call,
                // without checking htmlmap first, and the result is then cached.
                if (!TextUtils.isEmpty(xn_snapcmtname)) {
                    hyperUrlSnap = hyperurl + "&xn_snapcmttype=" + xn_snapcmttype
                            + "&templateid=" + GlobalUtilFactory.getGlobalUtil().templateId +
                            "&pagelevel=" + GlobalUtilFactory.getGlobalUtil().pageLevel;
                    hyperUrlSnap = replaceReg(hyperUrlSnap, "xn_cmtid", xn_snapcmtid);
                    hyperUrlSnap = replaceReg(hyperUrlSnap, "resultId", xn_snapresultid);
                    hyperUrlSnap = replaceReg(hyperUrlSnap, "xn_cmtname", URLEncoder.encode(xn_snapcmtname));
                    hyperUrlSnap = replaceReg(hyperUrlSnap, "snapcmtinfo", "");
                    // Blanks the snapcmtinfo value in the main URL, leaving "snapcmtinfo=" in
                    // place; this happens after the cache lookup above.
                    hyperurl = replaceReg(hyperurl, "snapcmtinfo", "");
                    Map<String, String> map = NHttpUitls.getInstance().doGet(hyperUrlSnap);
                    snaphyperhtml = map.get("10");
                    htmlmap.put(hyperUrlSnap, snaphyperhtml);
                }
                NLogger.t("超媒体").i("超媒体链接snap  url= " + hyperUrlSnap);

                // A request is sent only when no HTML was found or the cached value is empty. The
                // HTML is read from the "10" entry of the returned map and cached under hyperurl.
                if (TextUtils.isEmpty(hyperhtml)) {
                    NLogger.t("超媒体").i("超媒体链接 发起请求");
                    Map<String, String> map = NHttpUitls.getInstance().doGet(hyperurl);
                    hyperhtml = map.get("10");
                    htmlmap.put(hyperurl, hyperhtml);
                }
                NLogger.t("超媒体").i("超媒体链接url= " + hyperurl);
                jso.put("hyperhtml", hyperhtml);
                jso.put("hyperurl", hyperurl);
                jso.put("position", position);

                // The snap keys are added only when the snap fetch returned non-empty HTML.
                if (!TextUtils.isEmpty(snaphyperhtml)) {
                    jso.put("snaphyperhtml", snaphyperhtml);
                    jso.put("hyperUrlSnap", hyperUrlSnap);
                }

                if (fromuserjo != null)
                    jso.put("fromuser", fromuserjo);
                message = jso.toString();

            } else if (msgtype == 17) {
                JSONObject jso = new JSONObject();
                jso.put("message", body.optString("message", ""));
                jso.put("url", body.optString("url"));
                // File names follow the same rule as above, placed under globalUtil.filedir.
                jso.put("filepath", globalUtil.filedir + localFileName(body.optString("message", "")));
                jso.put("size", body.optString("size"));
                jso.put("extension", body.opt("extension"));
                jso.put("sys", sys);
                jso.put("usertype", usertype);
                if (sys == 0) {
                    jso.put("sendstatus", 1);
                }
                if (fromuserjo != null)
                    jso.put("fromuser", fromuserjo);
                message = jso.toString();
            } else {
                // Any other msgtype keeps only message, fromuser, sys, usertype and sendstatus.
                JSONObject jso = new JSONObject();
                jso.put("message", body.optString("message", ""));
                if (fromuserjo != null)
                    jso.put("fromuser", fromuserjo);
                jso.put("sys", sys);
                jso.put("usertype", usertype);
                if (sys == 0) {
                    jso.put("sendstatus", 1);
                }
                message = jso.toString();
            }
            // Set the same way for every msgtype.
            superMsgType = 2;
            try {

                // templateId is the part of converid before its last underscore; for example,
                // "kf_1_abc" gives "kf_1". With no underscore, lastIndexOf returns -1, substring
                // throws, and globalUtil.templateId is used instead.
                templateId = converid.substring(0, converid.lastIndexOf("_"));
                NLogger.t("接收消息core层").i("从converid截取的templateId=" + templateId);
            } catch (Exception e) {
                templateId = globalUtil.templateId;
            }


            NLogger.t("接收消息core层").json(message);

            // Called only after every inherited field, including message and templateId, has been
            // set.
            msg = getMsg4DB();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }


    /**
     * Returns only the last path segment of a remote name, for example "docs/report.pdf" gives
     * "report.pdf". A name ending in "." or ".." gives "", so the caller's path is just the
     * directory.
     */
    private static String localFileName(String name) {
        String fileName = new File(name).getName();
        if (fileName.equals("..") || fileName.equals(".")) {
            return "";
        }
        return fileName;
    }


    /**
     * Replaces the value of every regEx=... parameter up to the next "&". For example,
     * ("a=1&xn_cmtid=5&b=2", "xn_cmtid", "9") gives "a=1&xn_cmtid=9&b=2". regEx is read as a regex
     * and replace as replacement text, so "$" or "\" in replace is interpreted rather than copied.
     */
    private String replaceReg(String url, String regEx, String replace) {
        Pattern pattern = Pattern.compile("(" + regEx + "=[^&]*)");
        return url.replaceAll(pattern.pattern(), regEx + "=" + replace);
    }


}
