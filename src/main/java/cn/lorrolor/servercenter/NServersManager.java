/*
 * Resolves and caches the map of service addresses for the current site id. getServer uses an
 * in-memory copy for the site while the last network fetch is under an hour old. Otherwise it
 * reads the entry that saveServerToSP stored in the SDK config. If that entry is absent or over an
 * hour old, it calls getServersFromURL, which downloads the address JSON, parses it with
 * ServerBean into serverMap, stamps the fetch time and persists the result. One instance and its
 * single serverMap are shared by all callers, and getServer is synchronized. createTimeCorrect
 * restores a cached clock offset into the global util.
 */
package cn.lorrolor.servercenter;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 服务器地址的管理者
 */
public class NServersManager {
    /**
     * Lazily created by getInstance. destroyInstatnce only clears this reference, so the next
     * getInstance builds a fresh manager with empty maps and a zero fetch time.
     */
    private static NServersManager server = null;
    /**
     * Base step in milliseconds for retry delays; getIntervalTime multiplies it by count.
     */
    private int intervalTime = 3000; //间隔时间
    /**
     * -1 means no retry sequence is running. It is set to 0 when a sequence starts and back to -1
     * after a successful parse.
     */
    private int count = -1;//请求次数
    /**
     * One hour in milliseconds. It applies both to the in-memory fetch time and to the serverTime
     * saved with the stored entry.
     */
    private int timeoutServer = 60 * 60 * 1000;//服务器地址缓存时间
    /**
     * Callers receive this same instance, and it is refilled in place; siteid2ServerMap entries
     * hold copies of it.
     */
    private Map<String, String> serverMap = new ConcurrentHashMap<>();
    /**
     * Per-site snapshots that getServer copies into serverMap. A site with no snapshot clears
     * serverMap, which forces a network fetch.
     */
    private Map<String,Map<String,String>> siteid2ServerMap = new ConcurrentHashMap<>();
    /**
     * 0 means never fetched, so the first getServer call always takes the stored-config or network
     * path.
     */
    private long serverFetchTime = 0;//获取连接地址时间
    private boolean gettingServers = false;//是否正在重试获取

    private NServersManager() {
    }

    /**
     * 获取自身单例对象
     */
    public static NServersManager getInstance() {
        if (server == null) {
            server = new NServersManager();
        }
        return server;
    }

    /**
     * 销毁实例的时候，需要重新初始化
     */
    public void destroyInstatnce() {
        if (server != null) {
            server = null;
        }
    }

    /**
     * 外部调用获取服务器地址接口
     */
    public synchronized Map<String, String> getServer(String tag) {
        String siteid = GlobalUtilFactory.siteId;
        NLogger.t(tag).i("获取服务器地址"+siteid);
        // With no site id the current map is returned unchanged, possibly empty.
        if (siteid == null) {
            return serverMap;
        }
        gettingServers = false;
        long currentTime = System.currentTimeMillis();

        // Example: after a fetch at time t, a call at t plus 30 minutes uses the snapshot, and a
        // call at t plus 61 minutes reads the stored config.
        if (currentTime - serverFetchTime > timeoutServer) {
            String serverFromSP = getServerFromSP(siteid);
            // getServerFromSP returns "" rather than null when nothing is saved, so the isEmpty
            // check is what sends an unsaved site to the network.
            if (serverFromSP != null && !TextUtils.isEmpty(serverFromSP)) {
                try {
                    JSONObject jso = new JSONObject(serverFromSP);
                    // This serverTime is the save timestamp written by saveServerToSP. A missing
                    // value reads as 0, which always counts as expired.
                    long time = jso.optLong("serverTime");
                    if (System.currentTimeMillis() - time > timeoutServer) {
                        getServersFromURL(tag);
                        if (serverMap != null) {
                            siteid2ServerMap.put(siteid, new ConcurrentHashMap<>(serverMap));
                        }
                        return serverMap;
                    }
                    // Stored keys are merged into serverMap without clearing it, and the
                    // serverTime entry is copied in as a string. This path updates neither
                    // serverFetchTime nor the snapshot, so later calls keep reading the stored
                    // config until a network fetch succeeds.
                    Iterator<String> keys = jso.keys();
                    while (keys.hasNext()) {
                        String next = keys.next();
                        serverMap.put(next, jso.optString(next));
                    }
                    createTimeCorrect();
                    return serverMap;
                } catch (Exception e) {
                    // A stored value that fails to parse leaves the current map untouched.
                    return serverMap;
                }
            } else {
                getServersFromURL(tag);
                if (serverMap!=null){
                    siteid2ServerMap.put(siteid,new ConcurrentHashMap<>(serverMap));
                }
                return serverMap;
            }
        } else {
            // Keys in the snapshot overwrite those in serverMap, while other keys remain. With no
            // snapshot, serverMap is cleared and the else branch refills it from the network.
            copyMap(serverMap,siteid2ServerMap.get(siteid));
            if (serverMap != null && serverMap.size() != 0) {
                createTimeCorrect();
                return serverMap;
            } else {
                getServersFromURL(tag);
                siteid2ServerMap.put(siteid, new ConcurrentHashMap<>(serverMap));
                return serverMap;
            }
        }
    }

    /**
     * 创建时间差
     */
    private void createTimeCorrect() {
        // The offset is applied only when none is set yet, so an offset computed by ServerBean
        // during a fresh parse is not replaced by a cached one.
        if (GlobalUtilFactory.getGlobalUtil().serverTime_correct == 0) {
            String stime = serverMap.get("serverTimeCorrect");
            if(!TextUtils.isEmpty(stime)) {
                GlobalUtilFactory.getGlobalUtil().serverTime_correct = Long.parseLong(serverMap.get("serverTimeCorrect"));
            }
        }
    }

    /**
     * Merges rather than replaces: keys missing from values survive in map, while null or empty
     * values clear map entirely.
     */
    private void copyMap(Map<String,String> map,Map<String,String> values){
        if (values!=null&&values.size()>0){
            for (String key:values.keySet()){
                map.put(key,values.get(key));
            }
        }else {
            map.clear();
        }
    }

    /**
     * Returns null without a site id or server header, or when the response has an empty
     * serverAddr. Otherwise it returns serverMap, including when an exception occurs.
     */
    public Map<String, String> getServersFromURL(String tag) {
        try {
            String serverheader = GlobalUtilFactory.getGlobalUtil().serverHeader;
            String siteid = GlobalUtilFactory.siteId;
            if (siteid == null) {
                return null;
            }
            if (serverheader == null) {
                return null;
            }
            String urlServers = getServersURL(serverheader, siteid);
            if (urlServers == null) {
                return serverMap;
            }
            Map<String, String> resultMap = NHttpUitls.getInstance().doGet(urlServers);
            NLogger.t(tag).i("获取服务器地址url：%s;结果：%s", urlServers, resultMap.toString());
            //服务器地址为空
            if (TextUtils.isEmpty(resultMap.get("10"))) {
                //按递增间隔重新请求地址
                if (!gettingServers) {
                    gettingServers = true;
                    count = 0;
                    for (int i = 0; ; ) {
                        i = getIntervalTime(intervalTime);
                        NLogger.t(tag).i("获取服务器地址异常,%d", i);
                        SystemClock.sleep(i);
                        getServersFromURL("重新请求");
                        if (i == 0) {
                            break;
                        }
                    }
                }
            } else {
                //请求成功过
                String serverIPs = resultMap.get("10");
                // Responses of 80 characters or fewer are only logged and change neither serverMap
                // nor the fetch time.
                if (serverIPs.length() < 81) {
                    NLogger.t(tag).i("获取服务器地址异常");
                } else {
                    ServerBean serverBean = new ServerBean();
                    boolean empty = serverBean.isEmpty(serverIPs);
                    if (empty) {
                        return null;
                    }

                    Map<String, String> resultTemp = serverBean.parseServer(serverIPs);
                    // parseServer can return null, and copyMap then clears serverMap.
                    copyMap(serverMap,resultTemp);

                    // Only a successful parse stamps the fetch time, which starts the one-hour
                    // in-memory window.
                    serverFetchTime = System.currentTimeMillis();
                    //缓存服务器
                    saveServerToSP(serverMap, siteid);
                    count = -1;
                    gettingServers = false;
                }
            }
            return serverMap;
        } catch (Exception e) {
            return serverMap;
        }
    }

    /**
     * 保存服务器地址，缓存时间60min
     */
    private void saveServerToSP(Map<String, String> serverIPs, String siteID) {
        try {
            JSONObject jso = new JSONObject();
            // Entries with a null key or value are skipped. The stored JSON gets the same keys
            // plus serverTime, which getServer reads back to judge the entry's age.
            for (Map.Entry<String, String> next : serverIPs.entrySet()) {
                if (next.getKey() != null && next.getValue() != null) {
                    jso.put(next.getKey(), next.getValue());
                }
            }
            jso.put("serverTime", System.currentTimeMillis());
            if (siteID != null) {
                SDKCoreManager.getInstance().saveConfig(siteID, jso.toString(), "saveServer");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 从保存的值中取出服务器地址
     */
    private String getServerFromSP(String siteID) {
        String savedServers = SDKCoreManager.getInstance().getConfig(siteID, "", "saveServer");
        if (TextUtils.isEmpty(savedServers)) {
            savedServers = "";
        }
        return savedServers;
    }


    /**
     * 如果失败时，获取重连的时间间隔，每次增加一个起始间隔，超过5次后归零
     *
     * @param initTime 起始间隔时间
     * @return 增加间隔时间
     */
    private int getIntervalTime(int initTime) {
        // count runs 1 to 5 and then wraps to 0, giving delays of initTime times 1 to 5 and then
        // 0. With 3000 that is 3000, 6000, 9000, 12000, 15000 and then 0.
        count++;
        if (count > 5) {
            count = 0;
        }
        return initTime * count;
    }

    /**
     * 拼装服务器连接地址
     */
    private String getServersURL(final String serverheader, final String siteID) {
        // clientType 1 uses the kf path; every other type gets the visitant path with terminal and
        // version query parameters.
        if (GlobalUtilFactory.getGlobalUtil().clientType == 1) {
            return serverheader + "/api/gate/kf/" + siteID;
        }
        return serverheader + "/api/gate/visitant/" + siteID + "?terminal=android&version=V3.1.4";
    }

    /**
     * Clears both the persisted entry and the in-memory snapshot, so the next getServer call for
     * that site empties serverMap and fetches from the network, even within the hour.
     */
    public void removeSiteid2ServerMap(String siteid){
        SDKCoreManager.getInstance().saveConfig(siteid, "", "saveServer");
        siteid2ServerMap.remove(siteid);
    }
}
