/*
 * Holds the current user's identity (id, display name, login type) and resolves two credentials
 * for it, ntid and token. When clientType is 2, each getter returns the in-memory value if
 * present, otherwise reads a per-site cache (in-memory map, then persisted config keyed by
 * siteId), checks freshness, and falls back to a request to the account server; failed requests
 * fall back to the stale cached value or the machine id. When clientType is 1, both values come
 * from the app-account JSON stored by saveAPPAccountInfo. initNAcc should run before the getters,
 * since it sets the userId, userName and logintype used in requests and cache keys, and a changed
 * user clears ntid and token so they are resolved again.
 */
package cn.lorrolor.account;

import android.os.Build;
import android.text.TextUtils;

import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号中心
 */

public class XNAccountManager {
    /**
     * Lazily created shared instance; after destroyInstance nulls it, the next getInstance builds
     * a new object with empty caches and no user.
     */
    private static XNAccountManager account=null;
    /**
     * Set by initNAcc from the mapped id, or replaced by the default user id in getNtidGet when
     * empty; it is the key for cached ntid entries.
     */
    private String userId=null;
    /**
     * May be overwritten by the server response in getNtidFromAccountCloud, by the cached ntid
     * entry, or by the app-account info.
     */
    private String userName=null;
    /**
     * An empty or null value makes getNtid resolve it again; nothing else here expires it once
     * set.
     */
    public String ntid=null;
    /**
     * An empty value, or a past non-zero expiretime, makes getToken resolve it again.
     */
    public String token=null;
    /**
     * Absolute expiry in milliseconds taken from the server or the token cache; 0 means none was
     * given, so getToken never expires by time and getTokenGet measures age from the saved timeout
     * instead.
     */
    private long expiretime;
    /**
     * 0 for the default user id, 1 for any other id; selects the request type in
     * getNtidFromAccountCloud and is stored with each cached ntid.
     */
    private int logintype=0;
    //ntid的有效期是7天
    private static final long NTID_VALIDITY_PERIOD=604800000;
    //token默认是7天?假如没有过期时间的话
    private static  long TOKEN_VALIDITY_PERIOD=NTID_VALIDITY_PERIOD;
    /**
     * Keyed by siteId; mirrors the persisted "token" config so later reads skip the config lookup.
     */
    private Map<String,JSONObject> tokenMap=new HashMap<>();
    /**
     * Keyed by siteId; holds an array of single-key objects {userid: info}, the same layout as the
     * persisted "ntid" config.
     */
    private Map<String,JSONArray> ntidMap=new HashMap<>();
    /**
     * Holds at most one entry, under "app", mirroring the persisted app-account JSON.
     */
    private Map<String,JSONObject> appInfo=new HashMap<>();

    private XNAccountManager(){
    }
    public static XNAccountManager getInstance(){
        if(account==null){
            account=new XNAccountManager();
        }
        return account;
    }
    public void destroyInstance(){
        if(account!=null){
            account=null;
        }
    }
    /*
    * 初始化
    * */
    public boolean initNAcc(String userId,String userName){
        // Empty ids and the default id both count as the default user, e.g. initNAcc("", "x")
        // proceeds with the default id and logintype 0.
        if(TextUtils.isEmpty(userId)||userId.equals(GlobalUtilFactory.getGlobalUtil().getDefaultUserId())){
            logintype=0;
            //这里的userid将会按照是否默认用户重新设置
            userId=GlobalUtilFactory.getGlobalUtil().getDefaultUserId();
        }else{
            logintype=1;
        }
        // State is reset only when the id or name differs from the current pair; a repeated call
        // with the same pair returns true and keeps the cached ntid and token.
        if (!TextUtils.equals(this.userId,userId)||!TextUtils.equals(this.userName,userName)){
            ntid=null;
            this.userId=null;
            this.userName=null;
            token=null;
            // The display name falls back to the id.
            if (TextUtils.isEmpty(userName)){
                userName=userId;
            }
            // The id is passed through the global util mapping; an empty result returns false,
            // leaving userId and userName null and the credentials cleared.
            userId=GlobalUtilFactory.getGlobalUtil().getUserId(userId);
            if (TextUtils.isEmpty(userId)){
                return false;
            }else{
                this.userId=userId;
                this.userName=userName;
                NLogger.t("账号中心").i("初始化之后，userid = "+this.userId+"userName = "+this.userName);
            }
             }
            return true;
        }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /*
   * 获取ntid
   *
   * */

    public String getNtidFromAccountCloud(){

        // "machineId" is a sentinel for failure; getNtidGet compares against it and substitutes a
        // fallback.
        String ntid="machineId";
        String account_url="";
        try {
            // If the server address cannot be read, the sentinel is returned without any request.
            account_url=SDKCoreManager.getInstance().getServer("获取ntid").get("httpServer_acount");
            account_url=account_url+"/guest/ntid";
        } catch (Exception e) {
            return ntid;
        }
        Map<String, Object> params=new HashMap<>();
        JSONObject jsoparam=new JSONObject();
        try {
            jsoparam.put("siteid",GlobalUtilFactory.siteId);
            jsoparam.put("loginid",userId);
            jsoparam.put("encryption",GlobalUtilFactory.encryption);
            // logintype 1 sends the user's name, type 5 and the default id as guestid; logintype 0
            // sends type 0 only.
            if (logintype==1){
                jsoparam.put("username",userName);
                jsoparam.put("type",5);
                jsoparam.put("guestid",GlobalUtilFactory.getGlobalUtil().getDefaultUserId());
            }else{
                jsoparam.put("type",0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 传递额外的参数
        JSONObject visitorInfo = new JSONObject();
        try {
            visitorInfo.putOpt("version", "V3.1.4");
            visitorInfo.putOpt("devicetype", "android");
            visitorInfo.putOpt("osversion", Build.VERSION.SDK);
            jsoparam.put("visitorInfo", visitorInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("action", "json");
        params.put("param", jsoparam);
        // The response body is read from the entry "10" of the returned map; an empty entry leaves
        // the sentinel.
        Map<String, String> map = NHttpUitls.getInstance().doPost(account_url, params);
        NLogger.t("账号中心").i("网络获取ntid的地址：%s ；参数：%s  ; 结果: %s",account_url,params.toString(),map.toString());
        if(!TextUtils.isEmpty(map.get("10"))){
            try {
                JSONObject jso=new JSONObject(map.get("10"));
                // A false or missing success flag leaves the sentinel in place.
                if(jso.optBoolean("success")){
                    JSONObject data=jso.getJSONObject("data");
                    ntid = data.optString("ntid");
                    // The userName field is overwritten with the server value, an empty string
                    // when absent, and saveNtid later stores it.
                    userName = data.optString("username");
                    if(TextUtils.isEmpty(ntid)){
                        ntid="machineId";
                    }
                }
            } catch (Exception e) {
                // A missing data object or unparsable body also yields the sentinel.
                ntid="machineId";
            }
        }

        return ntid;
    }
    /*
     *获取token
     * */

    private String getTokenFromAccountCloud(){
        // Same sentinel convention as the ntid request.
        String token="machineId";
        try {
            SDKCoreManager.getInstance().getServer("获取token");
            // Uses the same server address entry as the ntid request, with a parameterless GET on
            // /guest/token.
            String account_url=SDKCoreManager.getInstance().getServer("获取ntid").get("httpServer_acount");
            account_url=account_url+"/guest/token";
            Map<String, String> doPost = NHttpUitls.getInstance().doGet(account_url);
            NLogger.t("账号中心").i("网络获取token的地址：%s ；结果：%s",account_url,doPost.toString());
            if (!TextUtils.isEmpty(doPost.get("10"))){
                try{
                    // getJSONObject throws when data is absent, which the inner catch turns into
                    // the sentinel.
                    JSONObject data=new JSONObject(doPost.get("10")).getJSONObject("data");
                    token = data.optString("token","");
                    // expiretime is updated as a side effect even when the token turns out empty;
                    // an absent value sets it to 0.
                    expiretime=data.optLong("expiretime");
                    if(TextUtils.isEmpty(token)){
                        token="machineId";
                    }
                } catch (Exception e) {
                    token="machineId";
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return token;
    }
    public synchronized String getToken(){
        // Example: expiretime 1000 and current time 2000 forces a refresh; expiretime 0 never
        // does.
        if(TextUtils.isEmpty(token)||(expiretime!=0&&expiretime<System.currentTimeMillis())){
            token=getTokenGet();
        }
        NLogger.t("账号中心").i("token=%s",TextUtils.isEmpty(token)?"empty":"***");
        return token;
    }
    public  String getTokenGet() {
        // clientType 2 resolves the token from cache or network; clientType 1 loads it from
        // app-account info.
        if (GlobalUtilFactory.getGlobalUtil().clientType == 2) {

            String jsonstr = null;
            JSONObject jsonObject=null;
            String appkey= GlobalUtilFactory.siteId;
            // In-memory cache first; otherwise the persisted string is parsed, and a parse failure
            // leaves jsonObject null so the network path runs.
            if(tokenMap!=null&&tokenMap.get(appkey)!=null){
                jsonObject=tokenMap.get(appkey);
            }else{
                jsonstr= (String) SDKCoreManager.getInstance().getConfig(appkey, "", "token");
                try {
                    jsonObject=new JSONObject(jsonstr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            long timeout=0;
            String token_old = null;
            if(jsonObject!=null){
                timeout=jsonObject.optLong("timeout");
                expiretime=jsonObject.optLong("expiretime");
                long now=System.currentTimeMillis();
                // Example without expiretime: a token saved 3 days ago is reused; one saved 8 days
                // ago is kept only as token_old.
                if(expiretime==0){
                    //没有过期时间的，判断是否超过7天
                    if((now-timeout)<TOKEN_VALIDITY_PERIOD){
                        token = jsonObject.optString("token");
                    }else{
                        token_old = jsonObject.optString("token");
                    }
                }else{
                    //如果有过期时间
                    if(now<expiretime){
                        token = jsonObject.optString("token");
                    }else{
                        // Clearing token forces the network fetch below.
                        token=null;
                        //过期的token先暂时存在临时变量中
                        token_old = jsonObject.optString("token");
                    }
                }

            }
            if(TextUtils.isEmpty(token)){
                // On the sentinel nothing is saved and the stale token or the machine id is used;
                // a real token is saved with the expiretime just received.
                token = getTokenFromAccountCloud();
                if(token.equals("machineId")){
                    //如果获取账号中心的信息失败，暂时使用上次保存的token。
                    if(TextUtils.isEmpty(token_old)) {
                        token = GlobalUtilFactory.getGlobalUtil().getMachineId();
                    }else {
                        token = token_old;
                    }
                }else{
                    saveToken(token);
                }
            }

        } else if (GlobalUtilFactory.getGlobalUtil().clientType == 1) {
            //根据服务器上携带的appinfo获取的token
            if(TextUtils.isEmpty(token)) {
                // Fills token, ntid, userName and siteId from the stored app-account JSON.
                getAPPAccountInfo();
            }
        }
        return token;
    }
    /**
     * Stores the token with timeout set to the save time, which getTokenGet compares against
     * TOKEN_VALIDITY_PERIOD; empty tokens are ignored and exceptions are swallowed.
     */
    private  void saveToken(String token){
        String appkey=GlobalUtilFactory.siteId;
        if (!TextUtils.isEmpty(token)){
            NLogger.t("账号中心").i("保存token=%s","***");
            try{
                JSONObject json=new JSONObject();
                json.put("token", token);
                json.put("appkey",appkey);
                json.put("timeout", System.currentTimeMillis());
                json.put("expiretime",expiretime);
                tokenMap.put(appkey,json);
                SDKCoreManager.getInstance().saveConfig(appkey,json.toString(),"token");
            }catch (Exception e){

            }
        }
    }
    /**
     * Puts the current user's entry first, then appends persisted entries for other ids, so each
     * id appears once; e.g. persisted [{a},{b}] saved for b becomes [{b new},{a}].
     */
    private void saveNtid(String userid,String ntid){
        if(!TextUtils.isEmpty(userid)&&!TextUtils.isEmpty(ntid)){
            NLogger.t("账号中心").i("保存ntid：%s ；userid：%s",ntid,userid);
            String appkey=GlobalUtilFactory.siteId;
            try{
                //存储的时候，根据不同的userid分别存储，方便离线使用
                JSONObject json = new JSONObject();
                JSONObject userinfo=new JSONObject();
                userinfo.put("ntid", ntid);
                userinfo.put("type",logintype);
                userinfo.put("username",userName);
                userinfo.put("timeout",System.currentTimeMillis());
                json.put(userid, userinfo);
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(json);
                // The array is stored before the persisted entries are appended, so the map also
                // ends up holding the merged list.
                ntidMap.put(appkey,jsonArray);
                String string = (String) SDKCoreManager.getInstance().getConfig(appkey,"","ntid");
                if(!TextUtils.isEmpty(string)){
                    JSONArray jsonArray2 = new JSONArray(string);
                    for(int i=0;i<jsonArray2.length();i++) {
                        JSONObject jsonobject=jsonArray2.getJSONObject(i);
                        if (!jsonobject.has(userid)) {
                            jsonArray.put(jsonobject);
                        }
                    }
                }
                SDKCoreManager.getInstance().saveConfig(appkey,jsonArray.toString(),"ntid");

            }catch (Exception e){

            }
        }
    }
    /**
     * Synchronized so concurrent callers share one resolution of an empty ntid.
     */
    public synchronized String getNtid() {
        if (TextUtils.isEmpty(ntid)) {
            NLogger.t("账号中心").i("ntid= null get new ntid %s  userid: %s",ntid,userId);
            ntid=getNtidGet();
        }
        NLogger.t("账号中心").i("ntid=%s",ntid);
        return ntid;
    }
    public String getNtidGet() {
        //这里需要重新思考下ntid的获取方式以及改为接口后其他地方是否会涉及到这块
        int clientType=2;
        try{
            clientType=GlobalUtilFactory.getGlobalUtil().clientType;
        }catch (Exception e){

        }
        if (clientType == 2) {
            String ntid_out=null;
            String jsonstr = null;
            String appkey=GlobalUtilFactory.siteId;
            JSONObject jsobj=null;
            JSONArray array=null;
            // Lookups and saving then key on the default id.
            if (TextUtils.isEmpty(userId)){
                userId=GlobalUtilFactory.getGlobalUtil().getDefaultUserId();
            }
            // In-memory cache first, else the persisted config; a parse failure leaves array null
            // and skips to the network step.
            if(ntidMap!=null&&ntidMap.get(appkey)!=null){
                array=ntidMap.get(appkey);
            }else{
                jsonstr = (String) SDKCoreManager.getInstance().getConfig(appkey,"","ntid");
                NLogger.t("账号中心").i("ntid = jsonstr: %s",jsonstr);
                try {
                    array= new JSONArray(jsonstr);
                } catch (Exception e) {
                }

            }
            if(array!=null){
                // Every element is scanned, so the last entry holding userId wins; a malformed
                // element stops the scan.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json;
                    try {
                        json = array.getJSONObject(i);
                        if (json.has(userId)) {
                            jsobj = json;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
            if (jsobj != null&&jsobj.has(userId)) {
                //7天的失效周期
                try {
                    JSONObject ntidinfo=jsobj.getJSONObject(userId);
                    long timeout=ntidinfo.optLong("timeout",0);
                    // Fresh when saved less than 7 days ago.
                    if(System.currentTimeMillis()-timeout<NTID_VALIDITY_PERIOD){
                        //没超过有效时间
                        ntid = ntidinfo.optString("ntid");
                        String username=ntidinfo.optString("username");
                        //对于系统来说用户名目前只有点对点时才会传值
                        if(userId.equals(GlobalUtilFactory.getGlobalUtil().getDefaultUserId())){
                            userName=username;
                            return ntid;
                        }else{
                            // The ntid field already holds the cached value, but on this branch it
                            // is overwritten by the network or fallback steps below.
                            if(TextUtils.isEmpty(userName)||(!TextUtils.isEmpty(userName)&&!userName.equals(username))){
                                //这里为了交互，两次获取的用户名称一致才用，临时解决办法，应该从更底层统一用户名称和版本类型
							/*有个更新不严谨的地方
							 * 如果用户信息过期，并且从网络获取时也没有从缓存中获取到
							 * 用户名称可能为默认时，这里如果不返回，会一致走网络
							 *
							 * */
                            }else{
                                return ntid;
                            }
                        }
                    }else{
                        // An expired entry is kept as a fallback, supplies a missing name, and
                        // restores logintype so the request uses the stored type.
                        ntid_out=ntidinfo.optString("ntid");
                        if(TextUtils.isEmpty(userName)){
                            userName=ntidinfo.optString("username");
                        }
                        logintype=ntidinfo.optInt("type");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //缓存中没有或者ntid过期了或用户名称为默认的
            //获取网络权限
            if(GlobalUtilFactory.getGlobalUtil().checkNetState()){
                // On the sentinel, the stale ntid or else the machine id is used and nothing is
                // saved; a real ntid is saved for userId.
                ntid=getNtidFromAccountCloud();
                if(ntid.equals("machineId")){
                    if(!TextUtils.isEmpty(ntid_out)){
                        //如果获取账号中心的信息失败，暂时使用上次保存的ntid
                        ntid=ntid_out;
                    }else{
                        ntid=GlobalUtilFactory.getGlobalUtil().getMachineId();
                    }
                }else{
                    saveNtid(userId,ntid);
                }
            }else{
                //没有网直接返回，不要更新
                if(!TextUtils.isEmpty(ntid_out)){
                    ntid=ntid_out;
                }else{
                    ntid=GlobalUtilFactory.getGlobalUtil().getMachineId();
                }
            }

        }else if(GlobalUtilFactory.getGlobalUtil().clientType == 1){
            //根据服务器上携带的ntid获取的
            if(TextUtils.isEmpty(ntid)) {
                getAPPAccountInfo();
            }
        }

        return ntid;
    }

    /**
     * 保存参数设置自动登录
     *
     * @param json
     */
    public void saveAPPAccountInfo(JSONObject json) {
        // Null is ignored; the JSON is kept in memory and persisted under "app" so
        // getAPPAccountInfo can read it after a restart.
        if (json != null) {
            appInfo.put("app",json);
            SDKCoreManager.getInstance().saveConfig("app",json.toString(),"app");
        }
    }

    public void saveLoginStatu(boolean isLogin) {

        SDKCoreManager.getInstance().saveConfig("isLogin",isLogin,"app");
    }

    public boolean getLoginStatu() {
        // Returns false when the flag was never saved.
        return (Boolean) SDKCoreManager.getInstance().getConfig("isLogin",false,"app");
    }
    public void getAPPAccountInfo() {
        JSONObject json = null;
        try {
            // In-memory copy if any exists; otherwise the persisted string is parsed, and a parse
            // failure is printed and changes nothing.
            if (appInfo!=null&&appInfo.size()!=0) {
                json = appInfo.get("app");
            }else{
                String app= (String) SDKCoreManager.getInstance().getConfig("app","","app");
                json=new JSONObject(app);
            }
            if (json != null) {
                // Missing fields become empty strings; replacing siteId also changes the key used
                // by the token and ntid caches.
                ntid = json.optString("ntid");
                token = json.optString("token");
                userName= json.optString("uname");
                GlobalUtilFactory.siteId=json.optString("siteId");
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 根据siteid获取用户来源信息
     */
    public void getUsersource() {
        // Runs on a pool thread, so the method returns before the request completes.
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            public void run() {
                String url = "";
                Map<String, String> server=SDKCoreManager.getInstance().getServer("");
                if(server!=null){
                    // Requires a non-null server map; the site id is appended as a query
                    // parameter.
                    url = server.get("trail_server") + "/enterprises/configs/source?source_type_id=-1&siteid="
                            + GlobalUtilFactory.siteId +"";
                    Map<String, String> map = NHttpUitls.getInstance().doGet(url);
                    NLogger.t("账号中心").i("获取用户信息的url：%s; 结果：%s",url,map.toString());

                    if(!TextUtils.isEmpty(map.get("10"))){

                        // Parse errors are printed and swallowed.
                        try {
                            new JSONObject(map.get("10")).optJSONArray("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    /**
     * Reflects the last initNAcc call or the type restored from an expired ntid entry.
     */
    public int getLogintype(){
        return logintype;
    }
}
