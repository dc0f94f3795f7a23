/*
 * Fetches goods details synchronously over HTTP GET and returns the response body, or an empty
 * string.
 */
package cn.lorrolor.goods;

import android.text.TextUtils;

import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import java.util.Map;

/**
 * 商品信息: GET {magicServer}/goods/{siteid}?goodsid=, 返回内容或 ""
 */
public class GoodsInfoManager {

    private static GoodsInfoManager instance;

    public static synchronized GoodsInfoManager getInstance() {
        if (instance == null) {
            instance = new GoodsInfoManager();
        }
        return instance;
    }

    public String getGoodsInfo(String goodsId) {
        Map<String, String> servers = SDKCoreManager.getInstance().getServer("商品信息");
        // A missing server map, a blank magicServer or an empty goods id returns an empty string
        // without sending a request.
        if (servers == null || TextUtils.isEmpty(servers.get("magicServer")) || TextUtils.isEmpty(goodsId)) {
            return "";
        }
        String url = servers.get("magicServer") + "/goods/" + GlobalUtilFactory.siteId + "?goodsid=" + goodsId;
        // Key 10 exists only for a 200 reply. Errors and other statuses leave it absent, which
        // gives an empty string.
        String result = NHttpUitls.getInstance().doGet(url).get("10");
        return result == null ? "" : result;
    }
}
