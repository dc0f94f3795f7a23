/*
 * Fetches the reception group list from a given URL and turns each JSON entry into a
 * TemplateIdInfo, keeping only the entries whose status is not 0. The instance is created lazily.
 * destroyInstatnce drops the shared reference, so the next getInstance builds a fresh one.
 */
package cn.lorrolor.conversation.restful.templateid;

import android.text.TextUtils;

import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取接待组
 */
@NBSInstrumented
public class TemplateidManager {
    private static TemplateidManager templateidManager = null;

    private TemplateidManager() {
    }

    public static TemplateidManager getInstance() {
        if (templateidManager == null) {
            templateidManager = new TemplateidManager();
        }
        return templateidManager;
    }

    public void destroyInstatnce(){
        if(templateidManager != null){
            templateidManager = null;
        }
    }

    /**
     * Returns null when the text under "10" is empty; otherwise it returns a list. If a JSON error
     * occurs partway through, the entries added before the error are kept, and a body that is not
     * an array gives an empty list.
     */
    public List<TemplateIdInfo> getTemplateidInfo(String getTemplateidUrl){
        Map<String, String> map = NHttpUitls.getInstance().doGet(getTemplateidUrl);
        NLogger.t("接待组列表").i("获取接待组列表url: %s; 结果：%s", getTemplateidUrl, map.toString());
        List<TemplateIdInfo> list = null;
        String templateidInfo = map.get("10");
        if(!TextUtils.isEmpty(templateidInfo)){
            list = new ArrayList<>();
            try {
                JSONArray jsaTemplateids = NBSJSONArrayInstrumentation.init(templateidInfo);
                for(int i = 0; i < jsaTemplateids.length(); i++){
                    TemplateIdInfo templateInfo = new TemplateIdInfo();
                    JSONObject jso = jsaTemplateids.getJSONObject(i);
                    templateInfo.templateid = jso.optString("templateid", "");
                    templateInfo.templatename = jso.optString("name", "");
                    // An entry without "status" gets -1 and is therefore kept.
                    templateInfo.templatestatus = jso.optInt("status", -1);
                    //0 是停止接待
                    if(templateInfo.templatestatus != 0){
                        list.add(templateInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
