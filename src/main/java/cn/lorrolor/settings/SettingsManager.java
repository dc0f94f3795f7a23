/*
 * Fetches and parses server-side configuration for the chat SDK: chat-window settings,
 * conversation summaries, fast responses and common questions. It also posts leave messages.
 * Settings follow two paths. initSettingsInfo refreshes a cache on a pool thread once more than
 * two days have passed. getChatWindowSettings reports the cached or built-in settings first, then
 * fetches on the calling thread and reports again only if the text changed. parseSetting writes
 * the results into the conversation manager and static timeouts and notifies the listener. The
 * other getters build a URL from the server map, send the token as "action", require success with
 * code 200 and map JSON arrays into bean lists.
 */
package cn.lorrolor.settings;

import android.text.TextUtils;
import android.util.Log;

import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.conversation.msgutil.LeaveMsgSettingBody;
import cn.lorrolor.conversation.send.NFastQuestion;
import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.imfsm.NBusinessConditionQuerier;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.manager.io.NConverCoreListener;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 接口调用类
@NBSInstrumented
public class SettingsManager {

    /**
     * Lazily created shared instance; getInstance fills it and destroyInstatnce sets it back to
     * null.
     */
    private static SettingsManager settingsmanager = null;

    /**
     * Built-in JSON fallback used when nothing is cached for the current ntid. It has the same
     * data, leaveMsg, params and sdk shape that parseSetting reads, so the listener gets
     * leave-message fields and sdk flags without any network response.
     */
    private final String defaultSetting = "{\"msg\":\"获取成功\",\"code\":200,\"data\":{\"leaveMsg\":{\"is_replay_email\":1,\"open_type\":0,\"is_replay_sms\":0,\"updateTime\":0,\"params\":[{\"isRequired\":0,\"name\":\"name\",\"show\":1,\"rank\":1,\"message\":\"请输入您的昵称\",\"title\":\"姓名\",\"type\":\"text\",\"value\":\"请填写您的真实姓名\"},{\"isRequired\":0,\"name\":\"phone\",\"show\":1,\"rank\":2,\"message\":\"请填写移动电话号码\",\"title\":\"电话\",\"type\":\"text\",\"value\":\"请填写移动电话号码\"},{\"isRequired\":0,\"name\":\"email\",\"show\":1,\"rank\":3,\"message\":\"电子邮箱地址格式错误\",\"title\":\"邮箱\",\"type\":\"text\",\"value\":\"请填写您的邮箱地址\"},{\"isRequired\":0,\"name\":\"content\",\"show\":1,\"rank\":4,\"message\":\"留言内容不能为空\",\"title\":\"留言\",\"type\":\"textarea\",\"value\":\"请将您的问题详细写下，我们会尽快与您联系。\"}],\"templateid\":\"\",\"url\":\"\",\"updater\":\"\",\"noticeContent\":\"公告内容：\\n请留下您的信息，客服会在第一时间回复您的消息111111111111\",\"createrTime\":1494403730309,\"useable\":1,\"isNotice\":0,\"emailContent\":\"邮件内容\",\"creater\":\"admin\",\"smsContent\":\"短信内容\",\"siteid\":\"\",\"plan\":1},\"chatwindowid\":1,\"name\":\"kf_99991std测试新环境站点\",\"logo\":\"\",\"autoconnect\":1,\"sdk\":{\"voice_recognition_position\":1,\"enable_smallVideo\":1,\"enable_voiceInfo\":1,\"enable_face\":1,\"enable_picture\":1,\"enable_evaluate\":1,\"enable_voice_recognition\":1,\"enable_staffservice\":1},\"disconnectionTime\":300000,\"fastQuestion\":[]},\"success\":true}";


    // 默认十分钟
    private int defaultDisconnectTime = 10 * 60 * 1000;

    /**
     * Creates the instance on the first call, and again after destroyInstatnce has cleared the
     * reference.
     */
    public static SettingsManager getInstance() {
        if (settingsmanager == null) {
            settingsmanager = new SettingsManager();
        }
        return settingsmanager;
    }

    private SettingsManager() {

    }

    /**
     * Clears only the static reference. Callers holding the old object can keep using it, and the
     * next getInstance builds a new one.
     */
    public void destroyInstatnce() {
        if (settingsmanager != null) {
            settingsmanager = null;
        }
    }

    // 初始化
    public void initSettingsInfo() {
        // lastT is the millisecond time of the last successful fetch. It defaults to "0", so the
        // first run on a device always passes the two-day check.
        String lastT = SDKCoreManager.getInstance().getConfig("settingsInfoTime", "0", "chatwindowsettings");
        // The two-day limit is 172,800 seconds. For example, a gap of 100,000,000 ms is 100,000 s,
        // which skips the fetch. nowT is taken before the thread starts, so the saved time is when
        // the request began.
        final long nowT = System.currentTimeMillis();
        // 距上次更新超过两天才重新拉取
        if ((nowT - Long.valueOf(lastT)) / 1000 > 24 * 60 * 60 * 2) {
            Map<String, String> servers = SDKCoreManager.getInstance().getServer("聊窗设置");
            // The fetch runs off the caller's thread and only fills the cache for a later
            // getChatWindowSettings; no listener is notified from here.
            NtThreadPools.getInstance().getThread().execute(new Runnable() {
                @Override
                public void run() {
                    final GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
                    String result = getInfoFromNet(globalUtil, servers);
                    // The timestamp and result are saved only after a non-empty fetch, so a failed
                    // request keeps the cached settings and is retried on the next call.
                    if (!TextUtils.isEmpty(result)) {
                        SDKCoreManager.getInstance().saveConfig("settingsInfoTime", nowT + "", "chatwindowsettings");
                        // The settings are cached under the current ntid, which is the same key
                        // getChatWindowSettings reads, so each ntid keeps its own settings.
                        SDKCoreManager.getInstance().saveConfig(SDKCoreManager.getInstance().getNtid(), result, "chatwindowsettings");
                    }
                }
            });
        }
    }

    /**
     * 会话设置信息
     */
    public void getChatWindowSettings(String appkey, NConverCoreListener callbackListener) {
        // Reports settings up to twice. The first report comes from the cache, or the built-in
        // default, so the listener gets something without waiting. The second follows a blocking
        // network fetch on the calling thread. Nothing happens when no GlobalUtil exists.
        if (GlobalUtilFactory.getGlobalUtil() != null) {
            // Clears the stored leave-message notice before new settings are reported.
            GlobalUtilFactory.getGlobalUtil().leaveMsgNotice = null;
            String settingsInfo = SDKCoreManager.getInstance().getConfig(SDKCoreManager.getInstance().getNtid(), "", "chatwindowsettings");
            if (TextUtils.isEmpty(settingsInfo)) {
                settingsInfo = defaultSetting;
            }
            boolean getNetFlag = false;
            boolean isLocal = false;
            if (!TextUtils.isEmpty(settingsInfo)) {
                isLocal = true;
                // This first parse passes getNetFlag false, so it saves nothing to the cache and
                // reports a JSON failure through loadSettingFail.
                parseSetting(appkey, callbackListener, settingsInfo, getNetFlag, isLocal);
            }

            Map<String, String> servers = SDKCoreManager.getInstance().getServer("聊窗设置");
            GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
            String settingsInfoNet = getInfoFromNet(globalUtil, servers);
            // Comparing against the text already parsed avoids a duplicate callback when the
            // server returns identical settings. An empty result, from being offline or having no
            // server map, leaves the first report standing.
            if (!TextUtils.isEmpty(settingsInfoNet) && !settingsInfoNet.equals(settingsInfo)) {
                getNetFlag = true;
                // getNetFlag true makes parseSetting store this payload under the ntid. The
                // settingsInfoTime that initSettingsInfo checks is not updated on this path.
                parseSetting(appkey, callbackListener, settingsInfoNet, getNetFlag, isLocal);
            }
        }
    }

    /**
     * Returns "" when the network check fails or servers is null. Otherwise it GETs
     * <setting_server>/webChat/<siteId>/sdk with the token as "action" and returns the entry the
     * response map holds under "10".
     */
    private String getInfoFromNet(GlobalUtil globalUtil, Map<String, String> servers) {
        String settingsInfoNet = "";
        if (globalUtil.checkNetState() && servers != null) {
            String chatWondowUrl = servers.get("setting_server") + "/webChat/" + GlobalUtilFactory.siteId + "/sdk";
            Map<String, String> tokenmap = new HashMap<>();
            tokenmap.put("action", SDKCoreManager.getInstance().getToken());
            Map<String, String> map = NHttpUitls.getInstance().doGet(chatWondowUrl, tokenmap);
            NLogger.t("聊窗设置").i("网络获取: " + chatWondowUrl + "  result = " + map.toString());
            settingsInfoNet = map.get("10");
        }
        return settingsInfoNet;
    }

    /**
     * Reads the data object of a settings payload. It copies leave-message and branding fields
     * into the conversation manager, and for clientType 2 also the sdk feature flags and
     * disconnect time. onLeaveMsgInfo fires only when params is found; onSettingsInfo fires last.
     */
    private void parseSetting(String appkey, NConverCoreListener callbackListener, String settingsInfo, boolean getNetFlag, boolean isLocal) {
        if (TextUtils.isEmpty(settingsInfo)) {
            loadSettingFail(callbackListener);
        } else {
            try {
                if (getNetFlag) {
                    // The payload is saved before parsing, so a network response is cached even if
                    // parsing below throws.
                    SDKCoreManager.getInstance().saveConfig(SDKCoreManager.getInstance().getNtid(), settingsInfo, "chatwindowsettings");
                }

                NConversationManager conversationManager = SDKCoreManager.getInstance().getConversationManager();
                JSONObject chatInfoJso = new JSONObject(settingsInfo);
                NLogger.t("聊窗设置").i(chatInfoJso.toString());

                JSONObject data = chatInfoJso.getJSONObject("data");

                JSONObject leavejso = data.getJSONObject("leaveMsg");

                // A missing useable reads as 0, which marks leave messages as unavailable.
                int useable = leavejso.optInt("useable", 0);
                int plan = leavejso.optInt("plan", 0);
                conversationManager.leaveMsgPlan = plan;

                String url = leavejso.optString("url", "");
                conversationManager.leaveMsgURL = url;

                int isNotice = leavejso.optInt("isNotice", 0);
                String noticeContent = "";
                if (leavejso.has("noticeContent")) {
                    noticeContent = leavejso.optString("noticeContent", "");
                }
                String creater = leavejso.optString("creater", "");
                conversationManager.isAvailableLeavemsg = useable != 0;

                List<LeaveMsgSettingBody> leaveMsgSettingList;

                // This is a substring test on the whole leaveMsg JSON, so it also matches "params"
                // inside any value. If it matches while there is no params key, getJSONArray
                // throws. The JSONException is caught below (see there for the callback).
                if (leavejso.toString().contains("params")) {
                    JSONArray paramsJsa = leavejso.getJSONArray("params");

                    // A new list is built on every parse. Non-object entries in params are
                    // skipped, so the list can be shorter than the array.
                    leaveMsgSettingList = new ArrayList<LeaveMsgSettingBody>();

                    for (int i = 0; i < paramsJsa.length(); i++) {

                        JSONObject setting = paramsJsa.optJSONObject(i);
                        if (setting != null) {
                            LeaveMsgSettingBody leaveMsgSettingBody = new LeaveMsgSettingBody();
                            leaveMsgSettingBody.title = setting.optString("title", "");
                            leaveMsgSettingBody.required = setting.optInt("isRequired", 0);
                            leaveMsgSettingBody.show = setting.optInt("show", 0);
                            leaveMsgSettingBody.value = setting.optString("value", "");
                            leaveMsgSettingBody.message = setting.optString("message", "");
                            leaveMsgSettingList.add(leaveMsgSettingBody);
                        }
                    }

                    if (callbackListener != null) {
                        // The template id passed to the listener comes from GlobalUtil, not from
                        // the payload's templateid field.
                        callbackListener.onLeaveMsgInfo(appkey, GlobalUtilFactory.getGlobalUtil().templateId, useable, isNotice, noticeContent, creater, leaveMsgSettingList);
                    }
                }

                int autoconnect = conversationManager.autoconnect;

                // autoconnect1 comes from the payload, defaulting to 0 when absent, and is the
                // value reported to the listener.
                int autoconnect1 = data.optInt("autoconnect", 0);
                String logo = data.optString("logo", "");
                conversationManager.enterpriseLogo = logo;

                String name = data.optString("name", "");
                conversationManager.enterpriseName = name;
                // enable_evaluate stays 0 unless an sdk object is read; inside sdk it defaults to
                // 1. So a payload with sdk but no enable_evaluate reports 1, and one without sdk
                // reports 0.
                int enable_evaluate = 0;
                // Like the params test above, this searches the text of the whole data object, so
                // a value containing "sdk" also passes it.
                if (data.toString().contains("sdk")) {
                    JSONObject sdkjso = data.getJSONObject("sdk");

                    if (sdkjso != null) {
                        int common_problems = sdkjso.optInt("common_problems", 1);
                        int enable_smallVideo = sdkjso.optInt("enable_smallVideo", 1);
                        int enable_voiceInfo = sdkjso.optInt("enable_voiceInfo", 1);
                        int enable_face = sdkjso.optInt("enable_face", 1);
                        int enable_picture = sdkjso.optInt("enable_picture", 1);
                        enable_evaluate = sdkjso.optInt("enable_evaluate", 1);
                        int enable_staffservice = sdkjso.optInt("enable_staffservice", 1);
                        int enable_voice_recognition = sdkjso.optInt("enable_voice_recognition", 1);
                        int voice_recognition_position = sdkjso.optInt("voice_recognition_position", 1);

                        int enable_input_guide = sdkjso.optInt("enable_input_guide", 1);

                        // Only clientType 2 copies these flags into conversationManager. For other
                        // client types the values read above are dropped, except enable_evaluate,
                        // which is still reported to the listener.
                        if (GlobalUtilFactory.getGlobalUtil().clientType == 2) {

                            conversationManager.enable_evaluate = enable_evaluate;
                            conversationManager.enable_face = enable_face;
                            conversationManager.enable_picture = enable_picture;
                            conversationManager.enable_smallVideo = enable_smallVideo;
                            conversationManager.enable_voiceInfo = enable_voiceInfo;
                            conversationManager.common_problems = common_problems;

                            conversationManager.enable_staffservice = enable_staffservice;
                            conversationManager.voice_recognition_position = voice_recognition_position;
                            conversationManager.enable_voice_recognition = enable_voice_recognition;
                            conversationManager.enable_input_guide = enable_input_guide;

                            try {
                                // A missing sdkdisconnecttime falls back to 600,000 ms (10 × 60 ×
                                // 1000, ten minutes).
                                conversationManager.sdkdisconnecttime = sdkjso.optLong("sdkdisconnecttime", defaultDisconnectTime);
                            } catch (Exception e) {
                                conversationManager.sdkdisconnecttime = defaultDisconnectTime;
                            } finally {
                                // The finally block runs whether or not optLong threw, so all four
                                // static timeouts take the same value as sdkdisconnecttime, for
                                // example 600,000 ms each when the key is absent.
                                NBusinessConditionQuerier.BACKGROUND_TIMEOUT = conversationManager.sdkdisconnecttime;
                                NBusinessConditionQuerier.NET_INVALID_TIMEOUT = conversationManager.sdkdisconnecttime;
                                NBusinessConditionQuerier.FOREGROUND_IM_COUNTDOWN = conversationManager.sdkdisconnecttime;
                                NBusinessConditionQuerier.BACKGROUND_IM_COUNTDOWN = conversationManager.sdkdisconnecttime;
                            }

                            Log.i("会话断开时间", "时间: " + conversationManager.sdkdisconnecttime);

                        }
                    }
                }

                if (callbackListener != null) {
                    // This is reached only if parsing finishes without a JSONException. A
                    // malformed cached or default payload produces the loadSettingFail callback
                    // instead.
                    callbackListener.onSettingsInfo(name, logo, autoconnect1, enable_evaluate, settingsInfo);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Only the first (cached or default) parse reports the failure; a malformed network
                // payload after it keeps the settings already reported.
                if (!getNetFlag) {
                    loadSettingFail(callbackListener);
                }
            }
        }
    }


    /**
     * Reports failure in the same callback shape as success: empty name, logo and payload,
     * evaluation 0, and the conversation manager's current autoconnect.
     */
    private void loadSettingFail(NConverCoreListener callbackListener) {
        if (callbackListener != null) {
            callbackListener.onSettingsInfo("", "", SDKCoreManager.getInstance().getConversationManager().autoconnect, 0, "");
        }
    }


    /**
     * GETs <setting_server>/summary/<siteId>/entire with the token as "action". It returns null
     * when there is no server map, the response is empty, success is false, code is not 200 or
     * parsing throws. Otherwise it returns parseSummaryJson's list.
     */
    public List<NConversationSummary> getSummarys(String siteId) {

        List<NConversationSummary> list = null;

        Map<String, String> servers = SDKCoreManager.getInstance().getServer("会话总结");
        if (servers != null) {
            String url = servers.get("setting_server") + "/summary/" + siteId + "/entire";
            Map<String, String> param = new HashMap<>();
            param.put("action", SDKCoreManager.getInstance().getToken());
            String summarys = NHttpUitls.getInstance().doGet(url, param).get("10");

            NLogger.t("会话总结").i("url：" + url + "结果：" + summarys);
            if (!TextUtils.isEmpty(summarys)) {
                try {
                    JSONObject json = new JSONObject(summarys);
                    int code = json.optInt("code");
                    // Both checks must pass. For example, {"success":true,"code":500} leaves list
                    // null.
                    if (json.optBoolean("success") && code == 200) {
                        JSONArray data = json.optJSONArray("data");
                        list = parseSummaryJson(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }


    /**
     * Maps each element of the array to an NConversationSummary. Any exception in the loop, such
     * as a non-object element making getJSONObject throw, discards the whole list and returns null
     * rather than a partial result.
     */
    public List<NConversationSummary> parseSummaryJson(JSONArray summarydata) {
        try {
            if (summarydata == null) {
                return null;
            }
            JSONArray summary = summarydata;
            List<NConversationSummary> list = new ArrayList<NConversationSummary>();
            int j = summary.length();

            for (int i = 0; i < j; ++i) {
                NConversationSummary summaryBody = new NConversationSummary();
                JSONObject json = summary.getJSONObject(i);
                JSONArray array = json.optJSONArray("children");
                // children is kept as raw JSON text rather than parsed into objects.
                summaryBody.children = array.toString();
                summaryBody.content = json.optString("content", "");
                summaryBody.createdTime = json.optLong("createdTime", 0l);
                summaryBody.creater = json.optString("creater", "");
                summaryBody.isCommon = json.optBoolean("isCommon", false);
                summaryBody.parentid = json.optString("parentid", "");
                summaryBody.rank = json.optInt("rank", 1);
                summaryBody.siteid = json.optString("siteid", "");
                summaryBody.startTime = json.optLong("startTime", 0l);
                summaryBody.stopTime = json.optLong("stopTime", 0l);
                summaryBody.summaryid = json.optString("summaryid", "");
                summaryBody.type = json.optInt("type", 1);
                summaryBody.updatedTime = json.optLong("updatedTime", 0l);
                summaryBody.updater = json.optString("updater", "");

                list.add(summaryBody);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 常用话术
    public List<NFastResponseBean> getFastRespones(String siteid, String templateid, String userid) {

        // An empty siteid returns null before any request is made.
        List<NFastResponseBean> list = null;

        if (TextUtils.isEmpty(siteid)) {
            return list;
        }

        Map<String, String> servers = SDKCoreManager.getInstance().getServer("常用话术");
        if (servers != null) {
            String url = servers.get("setting_server");
            String action = "";
            // The query depends on which of templateid and userid are non-empty. For example,
            // templateid "t1" with an empty userid gives /fastResponse/<siteid>?templateid=t1, and
            // both set gives ?templateid=t1&userid=<userid>.
            if (TextUtils.isEmpty(templateid) && TextUtils.isEmpty(userid)) {
                action = "/fastResponse/" + siteid;
            } else if (!TextUtils.isEmpty(templateid) && TextUtils.isEmpty(userid)) {
                action = "/fastResponse/" + siteid + "?templateid=" + templateid;
            } else if (TextUtils.isEmpty(templateid) && !TextUtils.isEmpty(userid)) {
                action = "/fastResponse/" + siteid + "?userid=" + userid;
            } else {
                action = "/fastResponse/" + siteid + "?templateid=" + templateid + "&userid=" + userid;
            }

            url += action;

            Map<String, String> param = new HashMap<>();
            param.put("action", SDKCoreManager.getInstance().getToken());
            String fastResponse = NHttpUitls.getInstance().doGet(url, param).get("10");

            // The log line shows only the server base, not the full URL with path and query.
            NLogger.t("常用话术").i("url= " + servers.get("setting_server") + ";" + "结果：" + fastResponse);
            if (!TextUtils.isEmpty(fastResponse)) {
                try {
                    JSONObject json = new JSONObject(fastResponse);
                    int code = json.optInt("code");
                    // Uses the same success-and-code-200 rule as getSummarys; anything else leaves
                    // list null.
                    if (json.optBoolean("success") && code == 200) {
                        JSONArray data = json.optJSONArray("data");
                        list = parseNFastResponseJson(data);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Turns each group element into an NFastResponseBean, with its nested items parsed by
     * parseNfFastResponseChildrensJson. Any exception returns null for the whole list, and this
     * catch prints nothing.
     */
    public List<NFastResponseBean> parseNFastResponseJson(JSONArray data) {
        try {
            if (data == null) {
                return null;
            }
            JSONArray array = data;
            List<NFastResponseBean> list = new ArrayList<NFastResponseBean>();
            int j = array.length();

            for (int i = 0; i < j; ++i) {
                JSONObject json = array.optJSONObject(i);

                NFastResponseBean fastBean = new NFastResponseBean();

                JSONArray jsonArray = json.optJSONArray("fastResponses");
                // When a group has no fastResponses array, optJSONArray gives null and the child
                // parser returns null for that group.
                fastBean.fastResponses = parseNfFastResponseChildrensJson(jsonArray);
                fastBean.groupId = json.optString("groupId", "");
                fastBean.groupName = json.optString("groupName", "");
                fastBean.createrTime = json.optLong("createrTime", 0l);
                fastBean.level = json.optInt("level", 0);
                fastBean.remark = json.optString("remark", "");
                fastBean.templateid = json.optString("templateid", "");
                fastBean.updater = json.optString("updater", "");
                fastBean.updateTime = json.optLong("updateTime", 0l);
                fastBean.userid = json.optString("userid", "");
                list.add(fastBean);
            }
            return list;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Maps each response item flatly: type defaults to 1, level and rank to 0, and strings to "".
     * Any exception returns null instead of a partial list.
     */
    public List<NFastResponseChildren> parseNfFastResponseChildrensJson(JSONArray fastResponese) {
        try {
            if (fastResponese == null) {
                return null;
            }
            JSONArray array = fastResponese;
            List<NFastResponseChildren> list = new ArrayList<NFastResponseChildren>();
            int j = array.length();

            for (int i = 0; i < j; ++i) {
                JSONObject json = array.optJSONObject(i);

                NFastResponseChildren ch = new NFastResponseChildren();
                ch.response = json.optString("response", "");
                ch.type = json.optInt("type", 1);
                ch.createrTime = json.optLong("createrTime", 0L);
                ch.groupId = json.optString("groupId", "");
                ch.itemId = json.optString("itemId", "");
                ch.level = json.optInt("level", 0);
                ch.rank = json.optInt("rank", 0);
                ch.siteid = json.optString("siteid", "");
                ch.title = json.optString("title", "");
                list.add(ch);

            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 常见问题
    public String getFastQuestion(String templateid, String etype) {
        // The query string comes from NFastQuestion, built from siteId, templateid and etype. The
        // host is the im_http entry of the common-question server map rather than setting_server.
        NFastQuestion fastQuestion = new NFastQuestion(GlobalUtilFactory.siteId, templateid, etype);
        String fast = fastQuestion.getParam();
        String url = SDKCoreManager.getInstance().getServer("常见问题").get("im_http")
                + "/evs/" + GlobalUtilFactory.siteId + "/storage/fastQuestion?" + fast;

        // A non-empty templateid rebuilds the same URL with &templateid= appended. This GET sends
        // no token parameter, unlike the other requests here.
        if (!TextUtils.isEmpty(templateid)) {
            url = SDKCoreManager.getInstance().getServer("常见问题").get("im_http")
                    + "/evs/" + GlobalUtilFactory.siteId + "/storage/fastQuestion?" + fast + "&templateid=" + templateid;
        }
        String body = NHttpUitls.getInstance().doGet(url).get("10");
        // An empty or absent response becomes "", so callers get a string rather than null.
        if (TextUtils.isEmpty(body)) {
            body = "";
        }
        return body;
    }

    /**
     * Posts leaveinfos unchanged under "param", with action "json", to
     * <setting_server>/leaveMsg/addLeaveMsg/<siteId>. The result of doPost is ignored, so the
     * caller gets no success signal.
     */
    public void sendLeaveMsg(String leaveinfos) {
        String contentUrl = SDKCoreManager.getInstance().getServer("留言").get("setting_server")
                + "/leaveMsg/addLeaveMsg/" + GlobalUtilFactory.siteId;

        Map<String, Object> params = new HashMap<>();
        params.put("action", "json");

        params.put("param", leaveinfos);

        NHttpUitls.getInstance().doPost(contentUrl, params);
    }

}
