/*
 * Builds storage and template URLs from the "waiterServer" entry that SDKCoreManager returns for a
 * label, issues GET requests through NHttpUitls and parses the text found under key "10" of the
 * returned map as JSON. Conversation ids come back as a JSON array. Each history message is
 * converted by RemoteNotifySendMessage, checked against the local database by messageid and saved
 * when new. A saved message is returned only when the conversation id starts with the current
 * template id. Template lists are handed to TemplateidManager, and one shared instance is created
 * lazily on the first getInstance call.
 */
package cn.lorrolor.conversation.restful;

import android.text.TextUtils;

import cn.lorrolor.conversation.receive.RemoteNotifySendMessage;
import cn.lorrolor.conversation.restful.templateid.TemplateIdInfo;
import cn.lorrolor.conversation.restful.templateid.TemplateidManager;
import cn.lorrolor.dbcenter.NDbManger;
import cn.lorrolor.dbcenter.XNDbHelper;
import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class NRestfulManager {
    private static NRestfulManager manager=null;

    private NRestfulManager() {
    }

    public static NRestfulManager getInstance() {
        if (manager==null){
            manager=new NRestfulManager();
        }
        return manager;
    }

    /**
     * Returns the "converids" array from the reply, or null when the text under "10" is empty or
     * cannot be parsed as a JSON object; a reply without "converids" also yields null through
     * optJSONArray. The query passes count=5 with the customer id.
     */
    public JSONArray getCoversationListByUserid(String siteid, String userid) {
        Map<String, String> serverMap = SDKCoreManager.getInstance().getServer("会话列表");
        String waiterServer = serverMap.get("waiterServer");
        String url = waiterServer + "/evs/" + siteid + "/storage/conversationstorage?a=gcc&customerid=" + userid +
                "&count=5";
        Map<String, String> webHeaderMap = new HashMap<>();
        // The session token travels in a header named "action" rather than in the query string.
        webHeaderMap.put("action", SDKCoreManager.getInstance().getToken());
        Map<String, String> map = NHttpUitls.getInstance().doGet(url, webHeaderMap);
        NLogger.t("会话列表").d("获取某个人会话列表的url: %s; 结果： %s", url, map.toString());
        String resultJsonStr = map.get("10");
        if (!TextUtils.isEmpty(resultJsonStr)) {
            try {
                JSONObject jso = NBSJSONObjectInstrumentation.init(resultJsonStr);
                return jso.optJSONArray("converids");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the messages from one page of a conversation's history that are new to the local
     * database and match the current template, or null when the reply is empty or is not a JSON
     * array. page, per_page and order are copied unchanged into the query string.
     */
    public List<String> getHistoryMsgByConverId(String siteid, String converId, int page, int per_page, int order) {
        Map<String, String> serverMap = SDKCoreManager.getInstance().getServer("历史消息");
        String waiterServer = serverMap.get("waiterServer");
        String url = waiterServer + "/evs/" + siteid + "/storage/conversationstorage?a=gcm&converid=" + converId +
                "&page=" + page + "&per_page=" + per_page + "&order=" + order;
        Map<String, String> webHeaderMap = new HashMap<>();
        webHeaderMap.put("action", SDKCoreManager.getInstance().getToken());
        // The token header built above goes out with this request.
        Map<String, String> map = NHttpUitls.getInstance().doGet(url, webHeaderMap);
        NLogger.t("历史消息").i("获取历史消息的url: %s; 结果：%s", url, map.toString());
        String resultJsonStr = map.get("10");
        if (!TextUtils.isEmpty(resultJsonStr)) {
            try {
                List<String> historymsg = new ArrayList<>();
                JSONArray jsa = NBSJSONArrayInstrumentation.init(resultJsonStr);
                for (int i = 0, j = jsa.length(); i < j; i++) {
                    String sendmsgStr = "";
                    JSONObject jso = jsa.getJSONObject(i);
                    RemoteNotifySendMessage remotemessage = new RemoteNotifySendMessage(jso, true);
                    sendmsgStr = remotemessage.parseSendMessageJson(jso);
                    // Entries that RemoteNotifySendMessage turns into an empty string are skipped
                    // entirely, neither saved nor returned.
                    if (!TextUtils.isEmpty(sendmsgStr)) {
                        //存消息的时候判断， messageid
                        String messageid = jso.optString("messageid", "");
                        XNDbHelper dbHelper = NDbManger.getInstance().getNDBHelper();
                        GlobalUtil globalUtil= GlobalUtilFactory.getGlobalUtil();
                        // With no database helper nothing is saved or returned, so the method
                        // yields an empty list.
                        if (dbHelper != null) {
                            // A new message clears isLoadHistory and a known one sets it. With
                            // several entries, the flag ends with the value from the last entry
                            // that reached this check.
                            if (dbHelper.checkNewMsg(messageid)) {
                                // Saving happens before the template check, so messages from other
                                // templates are stored but left out of the result. For example,
                                // with templateId "kf_1", converId "kf_1_a" is returned while
                                // "kf_2_a" is only stored.
                                dbHelper.saveMsg(sendmsgStr);
                                // Without a GlobalUtil the message is saved but not returned.
                                if(globalUtil!=null && converId.startsWith(globalUtil.templateId))
                                    historymsg.add(sendmsgStr);
                                if(globalUtil!=null)  globalUtil.isLoadHistory= false;
                            } else {
                                if(globalUtil!=null)  GlobalUtilFactory.getGlobalUtil().isLoadHistory= true;
                            }
                        }
                    }
                }
                return historymsg;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Returns null when no server entry exists under this label; otherwise the URL is built from
     * the site id held in GlobalUtilFactory.
     */
    public List<TemplateIdInfo> getTemplateInfoList() {
        Map<String, String> server = SDKCoreManager.getInstance().getServer("接待组列表");
        if (server == null) return null;
        String getTemplateidUrl = server.get("waiterServer") + "/evs/" + GlobalUtilFactory.siteId + "/template";
        return TemplateidManager.getInstance().getTemplateidInfo(getTemplateidUrl);
    }
}
