/*
 * Uploads page trails for the current site and visitor. upLoadTrail builds one JSON payload
 * holding the site id, ntid, trail session id and trail type. It adds one trails entry for each
 * non-null TrailCollector, stamped with the current time, and posts the payload as form fields
 * action=json and param=<payload> to trail_server. Every exception is caught and printed, so none
 * reaches the caller.
 */
package cn.lorrolor.trailcollector;

import android.text.TextUtils;

import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 轨迹上传: POST {trail_server}/trail/{siteid}, 表单 action=json, param={siteid, ntid, sid, type, trails[]}
 */
public class TrailManager {

    private static TrailManager instance;

    private TrailManager() {
    }

    /**
     * The singleton is created on first use; destroyInstance clears it, so the next getInstance
     * builds a new one.
     */
    public static synchronized TrailManager getInstance() {
        if (instance == null) {
            instance = new TrailManager();
        }
        return instance;
    }

    public static synchronized void destroyInstance() {
        instance = null;
    }

    public void upLoadTrail(TrailType trailType, TrailCollector... trailCollectors) {
        // Nothing is sent when no collectors are given.
        if (trailCollectors == null || trailCollectors.length == 0) {
            return;
        }
        try {
            Map<String, String> servers = SDKCoreManager.getInstance().getServer("轨迹");
            // Without a trail server the call returns quietly and sends nothing.
            if (servers == null || TextUtils.isEmpty(servers.get("trail_server"))) {
                return;
            }
            String url = servers.get("trail_server") + "/trail/" + GlobalUtilFactory.siteId;
            GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
            JSONObject param = new JSONObject();
            param.put("siteid", GlobalUtilFactory.siteId);
            param.put("ntid", SDKCoreManager.getInstance().getNtid());
            // Without a GlobalUtil, the sid is sent as an empty string.
            param.put("sid", globalUtil == null ? "" : globalUtil.getTrail_sid());
            // A null trail type is sent as none.
            param.put("type", trailType == null ? TrailType.none.name() : trailType.name());
            JSONArray trails = new JSONArray();
            for (TrailCollector collector : trailCollectors) {
                // Null collectors are skipped; if all of them are null, the post still goes out
                // with an empty trails array.
                if (collector == null) {
                    continue;
                }
                JSONObject trail = new JSONObject();
                trail.put("title", collector.title);
                trail.put("pagelevel", collector.pagelevel);
                trail.put("pageid", collector.pageid);
                // Each entry gets the time it was serialized, so all trails in one call carry
                // nearly the same timestamp.
                trail.put("time", System.currentTimeMillis());
                trails.put(trail);
            }
            param.put("trails", trails);
            Map<String, Object> params = new HashMap<>();
            params.put("action", "json");
            params.put("param", param.toString());
            Map<String, String> result = NHttpUitls.getInstance().doPost(url, params);
            NLogger.t("轨迹").i("上传轨迹 url: %s; 结果: %s", url, result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
