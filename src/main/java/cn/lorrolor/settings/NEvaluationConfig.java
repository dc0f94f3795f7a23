/*
 * Fetches the evaluation form for a site and template and turns the JSON reply into EvaluateInfo
 * items. getEvaluationConfigs looks up setting_server, sends a GET with the SDK token in the
 * action header, and parses each data[] entry into a list. It never returns null, and on any
 * exception it returns the items it had parsed up to that point.
 */
package cn.lorrolor.settings;

import android.text.TextUtils;

import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 评价配置: GET {setting_server}/evaluation/{siteid}?templateid=, 返回 {data:[{itemid,title,content,rank,optiontype,option[]}]}
 */
public class NEvaluationConfig {
    private final String siteId;
    private final String templateId;

    public NEvaluationConfig(String siteId, String templateId) {
        this.siteId = siteId;
        this.templateId = templateId;
    }

    public ArrayList<EvaluateInfo> getEvaluationConfigs() {
        ArrayList<EvaluateInfo> list = new ArrayList<>();
        try {
            Map<String, String> servers = SDKCoreManager.getInstance().getServer("评价配置");
            // When no setting server is known, no request is made and the empty list is returned.
            if (servers == null || TextUtils.isEmpty(servers.get("setting_server"))) {
                return list;
            }
            // A null templateId is sent as an empty query value; for example, site s1 gives
            // .../evaluation/s1?templateid= with nothing after the equals sign.
            String url = servers.get("setting_server") + "/evaluation/" + siteId + "?templateid=" + (templateId == null ? "" : templateId);
            Map<String, String> header = new HashMap<>();
            header.put("action", SDKCoreManager.getInstance().getToken());
            // The response body is read from the result map under key "10"; an empty body ends the
            // call with an empty list.
            String result = NHttpUitls.getInstance().doGet(url, header).get("10");
            NLogger.t("评价配置").i("url: %s; 结果: %s", url, result);
            if (TextUtils.isEmpty(result)) {
                return list;
            }
            JSONArray data = new JSONObject(result).optJSONArray("data");
            // A missing data array leaves the list empty. A non-object element makes getJSONObject
            // throw, which stops parsing and returns the items already added.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                EvaluateInfo info = new EvaluateInfo();
                info.itemid = item.optString("itemid", "");
                info.title = item.optString("title", "");
                info.content = item.optString("content", "");
                info.rank = item.optInt("rank");
                info.optiontype = item.optInt("optiontype");
                JSONArray options = item.optJSONArray("option");
                for (int j = 0; options != null && j < options.length(); j++) {
                    // Each option is kept as its JSON text through toString, so object options are
                    // stored as JSON strings.
                    info.option.add(options.get(j).toString());
                }
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
