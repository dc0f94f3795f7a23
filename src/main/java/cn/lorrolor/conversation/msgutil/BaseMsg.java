/*
 * Builds the JSON strings the SDK sends for chat messages, conversation control, queueing,
 * history, evaluation, cooperation and audio/video requests, plus one record meant for the
 * database. A caller sets the public fields on an instance and then calls one builder method. The
 * builder combines those fields with values it reads at call time from the global util and from
 * the core manager singleton. Every builder except getMsg4DB puts its body under "body", next to
 * the header from getHeader. Each builder catches its own exceptions and returns an empty string,
 * and most also return "" when there is no global util, so callers should read "" as nothing to
 * send.
 */
package cn.lorrolor.conversation.msgutil;

import android.text.TextUtils;

import cn.lorrolor.conversation.send.NConversationAssociate;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *消息的基本格式以及一部分发消息的格式
 */
@NBSInstrumented
public class BaseMsg {
    /**
     * Sent as the body "type" by joinConversation; the default is 0.
     */
    public int joinConversationType = 0;
    public String converid = "";
    /**
     * Each instance gets its id once, at construction, so sending twice from the same instance
     * repeats the same messageid.
     */
    public String messageid = MsgUtils.getMsgId();
    public int msgtype = 11;
    public String message = "";
    public String touser = "";
    /**
     * This is the construction time in milliseconds, not the send time; createMsg4Send and
     * getMsg4DB both write it.
     */
    public long createat = System.currentTimeMillis();
    /**
     * createMsg4Send writes this as the body "status". status_user is separate: it goes into
     * fromuser "status" and into changeUserStatus.
     */
    public int status_msg = 0;
    public String url = "";
    public String sourceurl = "";
    public String size = "";
    public int duration = 0;
    public int status_user = 1;
    /**
     * Only exitQueue sends this value.
     */
    public int headto = 0;
    public int type_associate = 0;
    /**
     * ntCooperateResult sends this as "operation". callBackStreamMedia sends the separate
     * operation field under the same key, so set the field that belongs to the builder you call.
     */
    public int operation_cooperate;
    public String taskid = "";
    public int tasktype;
    /**
     * Sent by ntCooperate and ntCooperateResult; the default is 1.
     */
    public int cooptype =1;
    public int operation;
    public String description = "";
    public String vistorname = "";
    /**
     * ntCooperate turns this into the "targets" array, and a null array gives an empty list.
     */
    public NConversationAssociate.NCooperateTargets[] targets_cooperate;
    /**
     * Only leaveStreamMedia sends this; it is 0 unless set.
     */
    public long time;
    public String targetid;
    public String targetname;
    //判断消息的msgtype是不是证明是系统消息
    public int sys = -1;
    //点击聊天按钮生成的json串中的m字段（通信编码）
    public int m = 0;
    /**
     * getMsg4DB stores this as toUsers whenever the client type is not 1.
     */
    public String templateId;
    //点击聊天按钮生成的json串中的v字段（sdk的版本号）
    public String v = "V3.1.4";
    /**
     * Copied from the static site id when the instance is built, so a later change to siteId does
     * not reach this instance. getuserConversation sends this copy, while getHeader reads siteId
     * again on each call.
     */
    public String target = GlobalUtilFactory.siteId;
    //点击聊天按钮生成的json串中的exterinfo字段（保存的一些基本信息）
    public String exterinfo = "";
    //点击聊天按钮生成的json串中的requestid字段（每次点击聊天产生的一个唯一标识）
    public String requestid = ""+((int)(Math.random()*100000))+System.currentTimeMillis();
    /**
     * Sent as fromuser "chatstatus" by requestChatMsg and enterConversation.
     */
    public int chatstatus = 1;
    public String callbackid = "ntsdk";



    /**
     * getMsg4DB builds nothing when this is 0; any other value, including the default -1, is
     * stored as text.
     */
    public int superMsgType = -1;


    /**
     * 当page和rp都为0的时候是不执行分页的
     * 当page为零，rp为非零的时候获取最近的rp条数据
     * 若page，rp都不为零的时候表示在分页
     */
    public int  page = 0;
    /**
     * This is the number of records wanted. getHistoryMsg decides which of page and rp reach the
     * body.
     */
    public int rp = 0;


    public BaseMsg(){}

    /**
     * 与发送消息有关的
     */
    private String level;
    /**
     * level and levelname go into startpage in requestChatMsg and enterConversation. org.json
     * removes a key whose value is null, so these keys appear only when they are set.
     */
    private String levelname;
    /**
     * Read from the conversation manager when the instance is built and sent as startpage "prid";
     * a change to goodsId after construction does not reach this instance.
     */
    private String prid = SDKCoreManager.getInstance().getConversationManager().goodsId;




    /**
     * 创建消息json数据,主要的消息
     * */
    public String createMsg4Send(){
        String msgStr = "";
        try{
            JSONObject jso = new JSONObject();
            JSONObject body = new JSONObject();
            JSONObject fromuser = new JSONObject();
            JSONObject head = getHeader();
            jso.put("head",head);
            // A null or empty converid falls back to the conversation id held by the global util
            // at call time.
            if(TextUtils.isEmpty(converid)){
                body.put("converid",GlobalUtilFactory.getGlobalUtil().converId);

            }else {
                body.put("converid",converid);
            }
            body.put("messageid",messageid);
            body.put("message",message);
            body.put("msgtype",msgtype);
            // Always written as 0 here, whatever the sys field holds.
            body.put("sys",0);
            body.put("createat",createat);
            body.put("status",status_msg);
            body.put("url",url);
            body.put("sourceurl",sourceurl);
            body.put("size",size);
            body.put("duration",duration);
            // The sender is identified by the core manager's ntid and the global client type;
            // status_user supplies its status.
            fromuser.put("userid",SDKCoreManager.getInstance().getNtid());
            fromuser.put("status",status_user);
            fromuser.put("type",GlobalUtilFactory.getGlobalUtil().clientType);
            body.put("fromuser",fromuser);
            jso.put("body",body);
            if(jso instanceof JSONObject){
                msgStr = NBSJSONObjectInstrumentation.toString(jso);
            }else{
                msgStr = jso.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Because the return sits in finally, an exception anywhere in the try produces the
            // empty string instead of propagating.
            return msgStr;
        }
    }
    /**
     * 请求会话
     */
    public String requestChatMsg(){
        String msgStr = "";
        try{
            JSONObject jso = new JSONObject();
            JSONObject body = new JSONObject();
            JSONObject head = getHeader();
            jso.put("head",head);
            GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
            // With no global util nothing is built. The early return still passes through finally,
            // which returns the empty string.
            if(globalUtil == null){
                return msgStr;
            }else if(globalUtil.clientType == 2){
                body.put("type", 1);
                JSONObject userinfo = new JSONObject();
                JSONObject exterinfo = new JSONObject();
                JSONObject fromuser = new JSONObject();
                JSONObject startpage = new JSONObject();
                String userName = SDKCoreManager.getInstance().getUserName();
                String userId = SDKCoreManager.getInstance().getUserId();
                userinfo.put("username",userName);
                userinfo.put("loginid",userId);
                fromuser.put("userinfo",userinfo);
                startpage.put("url",globalUtil.startPageUrl);
                startpage.put("pagetitle",globalUtil.startPageTitle);
                startpage.put("level",level);
                startpage.put("levelname",levelname);
                startpage.put("prid",prid);
                fromuser.put("startpage",startpage);
                body.put("requestid",requestid);
                body.put("sid", GlobalUtilFactory.getGlobalUtil().getTrail_sid());
                fromuser.put("userid", SDKCoreManager.getInstance().getNtid());
                fromuser.put("chatstatus",chatstatus);
                fromuser.put("type", globalUtil.clientType);
                body.put("fromuser",fromuser);
                // A target user takes precedence, so templateid is added only when toUser is
                // empty.
                if(!TextUtils.isEmpty(globalUtil.toUser)){
                    body.put("userid",globalUtil.toUser);
                }else if(!TextUtils.isEmpty(globalUtil.templateId)){
                    body.put("templateid",globalUtil.templateId);
                }
                // Records the request id under the template id even when toUser chose the target.
                // Its own catch logs a failure and lets the request still be built.
                try{
                    SDKCoreManager.getInstance().getConversationManager().putTargetId2RequestIdMap(globalUtil.templateId,requestid);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The version here is a fixed literal and is not read from the v field.
                exterinfo.put("sdk","V3.1.4");
                exterinfo.put("imei",globalUtil.getImei());
                exterinfo.put("devicetype","android");
                body.put("exterinfo",exterinfo);
                body.put("encryption",GlobalUtilFactory.encryption);
            }else if(globalUtil.clientType == 1){
                body.put("type",2);
                body.put("userid",globalUtil.toUser);
                body.put("converid",globalUtil.converId);
                body.put("templateid",globalUtil.templateId);
            }
            jso.put("body",body);
            if(jso instanceof JSONObject){
                msgStr = NBSJSONObjectInstrumentation.toString(jso);
            }else{
                msgStr = jso.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            return msgStr;
        }
    }

    /**
     * 修改用户状态
     * */
    public String changeUserStatus(){
        String chatStr = "";
        try{
            JSONObject jso = new JSONObject();
            JSONObject body = new JSONObject();
            JSONObject head = getHeader();
            // The body carries only status_user, with no conversation id.
            body.put("status",status_user);
            jso.put("head",head);
            jso.put("body",body);
            if (jso instanceof JSONObject){
                chatStr = NBSJSONObjectInstrumentation.toString(jso);
            }else{
                chatStr = jso.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return chatStr;
    }
    /**
     * 打开会话
     * */
    public String operatorConversation(){
        String msg = "";
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        // With no global util the method skips building and returns the empty string.
        if(globalUtil == null){
        }else{
            try{
                JSONObject jso = new JSONObject();
                JSONObject body = new JSONObject();
                JSONObject head = getHeader();
                jso.put("head",head);
                // Uses the global util's converId, not this instance's converid field.
                body.put("converid",globalUtil.converId);
                jso.put("body",body);
                if(jso instanceof JSONObject){
                    msg = NBSJSONObjectInstrumentation.toString(jso);
                }else{
                    msg = jso.toString();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return msg;

    }

    /**
     * 作为被接入的加入会话
     * */
    public String joinConversation(){
        String msg = "";
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        if(globalUtil == null){
        }else{
            try{
                JSONObject jso = new JSONObject();
                JSONObject body = new JSONObject();
                JSONObject head = getHeader();
                jso.put("head",head);
                // Uses the same global converId as operatorConversation; the type comes from
                // joinConversationType.
                body.put("converid",globalUtil.converId);
                body.put("type",joinConversationType);
                jso.put("body",body);
                if(jso instanceof JSONObject){
                    msg = NBSJSONObjectInstrumentation.toString(jso);
                }else{
                    msg = jso.toString();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return msg;

    }
    /**
     * 进入会话
     * */
    public String enterConversation(){
        String msg = "";
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        if(globalUtil == null){
        }else{
            try{
                JSONObject jso = new JSONObject();
                JSONObject body = new JSONObject();
                JSONObject fromuser = new JSONObject();
                JSONObject head = getHeader();
                body.put("converid",globalUtil.converId);
                // The client type appears twice: as the body usertype and as the fromuser type.
                body.put("usertype",globalUtil.clientType);
                fromuser.put("userid", SDKCoreManager.getInstance().getNtid());
                fromuser.put("chatstatus",chatstatus);
                fromuser.put("type", globalUtil.clientType);
                JSONObject userinfo = new JSONObject();
                userinfo.put("username",SDKCoreManager.getInstance().getUserName());
                fromuser.put("userinfo",userinfo);
                // Built the same way as the startpage in requestChatMsg, and fromuser again
                // carries only the username, without a loginid.
                JSONObject startpage = new JSONObject();
                startpage.put("url",globalUtil.startPageUrl);
                startpage.put("pagetitle",globalUtil.startPageTitle);
                startpage.put("level",level);
                startpage.put("levelname",levelname);
                startpage.put("prid",prid);
                fromuser.put("startpage",startpage);
                body.put("fromuser",fromuser);
                jso.put("head",head);
                jso.put("body",body);

                if(jso instanceof JSONObject){
                    msg = NBSJSONObjectInstrumentation.toString(jso);
                }else{
                    msg = jso.toString();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return msg;

    }
    /**
     * 离开会话退出会话
     * */
    public String exitORleaveConversation(){
        String msg = "";
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        if(globalUtil == null){
        }else{
            try{
                JSONObject jso = new JSONObject();
                JSONObject body = new JSONObject();
                JSONObject head = getHeader();
                // Unlike the other conversation builders, this uses the instance field converid,
                // so the caller must set it; the global util is only checked for null.
                body.put("converid",converid);
                jso.put("head",head);
                jso.put("body",body);
                if(jso instanceof JSONObject){
                    msg = NBSJSONObjectInstrumentation.toString(jso);
                }else{
                    msg = jso.toString();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return msg;
    }
    /**
     * 退出等待队列
     * */
    public String exitQueue(){
        String msg = "";
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        if(globalUtil == null){
        }else{
            try{
                JSONObject jso = new JSONObject();
                JSONObject body = new JSONObject();
                JSONObject head = getHeader();
                // The queue is named by the global template id, and headto comes from the field as
                // the caller set it.
                body.put("templateid",globalUtil.templateId);
                body.put("headto",headto);
                jso.put("head",head);
                jso.put("body",body);
                if(jso instanceof JSONObject){
                    msg = NBSJSONObjectInstrumentation.toString(jso);
                }else{
                    msg = jso.toString();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * 发送用户会话行为
     * */
    public String getuserConversation(){
        String msg = "";
        try{
            JSONObject jso = new JSONObject();
            JSONObject body = new JSONObject();
            JSONObject head = getHeader();
            // Sends the site id captured at construction. The global util is never read here, so
            // there is no null check.
            body.put("target",target);
            jso.put("head",head);
            jso.put("body",body);
            if(jso instanceof JSONObject){
                msg = NBSJSONObjectInstrumentation.toString(jso);
            }else{
                msg = jso.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return msg;
    }
    /**
     * 预测消息
     * */
    public String predictMsg(){
        String msg = "";
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        if(globalUtil == null){
        }else{
            try{
                JSONObject jso = new JSONObject();
                JSONObject body = new JSONObject();
                JSONObject fromuser = new JSONObject();
                JSONObject head = getHeader();
                // Same fromuser shape as createMsg4Send. The conversation id always comes from the
                // global util, and no messageid or msgtype is sent.
                fromuser.put("userid", SDKCoreManager.getInstance().getNtid());
                fromuser.put("status",status_user);
                fromuser.put("type", globalUtil.clientType);
                body.put("fromuser",fromuser);
                body.put("converid",globalUtil.converId);
                body.put("message",message);
                jso.put("head",head);
                jso.put("body",body);
                if(jso instanceof JSONObject){
                    msg = NBSJSONObjectInstrumentation.toString(jso);
                }else{
                    msg = jso.toString();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * 返回消息实体类（用来进行数据库操作的消息）
     * */
    public String getMsg4DB(){
        String msg = "";
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        if(globalUtil == null){
        }else {
            // A superMsgType of 0 yields "" and no record is built.
            if(superMsgType == 0){
                return msg;
            }try{
                JSONObject jso = new JSONObject();
                // Keys here are camelCase, and no head is added, because this is the entity used
                // for database work rather than a request.
                jso.put("msgType",msgtype);
                jso.put("msgContent",message);
                jso.put("userId",SDKCoreManager.getInstance().getNtid());
                // For client type 1 the recipient is touser; otherwise it is templateId, and a
                // null templateId drops the key.
                if(globalUtil.clientType == 1){
                    jso.put("toUsers",touser);
                }else{
                    jso.put("toUsers",templateId);
                }
                jso.put("converId",converid);
                jso.put("msgTime",createat);
                jso.put("msgId",messageid);
                //用来判断对话列表是不是我发出的消息
                jso.put("fromUser",SDKCoreManager.getInstance().getNtid());
                // Both values are stored as strings: a superMsgType of -1 becomes "-1", and the
                // status is always "1".
                jso.put("superMsgType", "" +superMsgType);
                jso.put("msgStatus",String.valueOf(1));
                // Read from the conversation manager at call time; a null waiterId leaves the key
                // out.
                String waiterId = SDKCoreManager.getInstance().getConversationManager().waiterId;
                jso.put("waiterId", waiterId);
                NLogger.t("存消息").json(jso instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jso) : jso.toString());
                if(jso instanceof JSONObject){
                    msg = NBSJSONObjectInstrumentation.toString(jso);
                }else{
                    msg = jso.toString();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * 获取历史消息
     */
    public String getHistoryMsg(){
        String msgStr = "";
        try{
            JSONObject jso = new JSONObject();
            JSONObject body = new JSONObject();
            JSONObject head = getHeader();
            // For example, page 0 with rp 20 sends only rp 20, and page 3 with rp 20 sends both.
            // Whenever rp is 0 the body stays empty whatever page holds, so page 3 with rp 0
            // behaves like page 0 with rp 0.
            if(this.page == 0 && this.rp != 0){
                body.put("rp", this.rp);
            }
            if(this.page !=0 && this.rp != 0){
                body.put("page", this.page);
                body.put("rp", this.rp);
            }
            jso.put("head",head);
            jso.put("body",body);
            if(jso instanceof JSONObject){
                msgStr = NBSJSONObjectInstrumentation.toString(jso);
            }else{
                msgStr = jso.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return msgStr;
    }


    /**
     * 获取json数据中的head头部
     */
    private JSONObject getHeader() throws JSONException {
        // Every request shares this head: m, the ntid under "u", the token under "t", the site id
        // under "e", and v. Each value is read fresh on every call. The declared JSONException is
        // caught by the calling builder, which then returns "".
        JSONObject js = new JSONObject();

            js.put("m", m);
            js.put("u", SDKCoreManager.getInstance().getNtid());
            js.put("t", SDKCoreManager.getInstance().getToken());
            js.put("e", GlobalUtilFactory.siteId);
            js.put("v", v);


        return js;
    }

    /**
     * 与服务评价相关的消息
     */
    public String ntEvaluation(JSONObject body){
        // The caller supplies the whole body; this method only adds the head.
        String messageBody = "";
        try {
            JSONObject jso = new JSONObject();
            JSONObject head = getHeader();
            jso.put("head", head);
            jso.put("body", body);
            if (jso instanceof JSONObject) {
                messageBody = NBSJSONObjectInstrumentation.toString(jso);
            } else {
                messageBody = jso.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageBody;
    }

    /**
     * 与协作消息相关的
     */
    public String ntCooperate() {
        String msgStr = "";
        try {
            JSONObject jso = new JSONObject();
            JSONObject body = new JSONObject();
            JSONArray jsa = new JSONArray();
            JSONObject head = getHeader();
            jso.put("head", head);
            body.put("converid", this.converid);
            body.put("taskid", this.taskid);
            body.put("vistorname", this.vistorname);
            body.put("cooptype", this.cooptype);
            body.put("description", this.description);
            // Each target adds an object with its targetid and type, kept in array order.
            if(targets_cooperate != null){
                for(NConversationAssociate.NCooperateTargets targets : targets_cooperate){
                    JSONObject targ = new JSONObject();
                    targ.put("targetid",targets.targetid);
                    targ.put("type",targets.type);
                    jsa.put(targ);
                }
            }
            body.put("targets", jsa);
            jso.put("body", body);
            if(jso instanceof JSONObject){
                msgStr = NBSJSONObjectInstrumentation.toString(jso);
            }else{
                msgStr = jso.toString();
            }
        }catch (Exception e){
        }
        return msgStr;
    }
    /**
     * 与协作结果消息相关的
     */
    public String ntCooperateResult() {
        String msgStr = "";
        try {
            JSONObject jso = new JSONObject();
            JSONObject body = new JSONObject();
            JSONObject head = getHeader();
            jso.put("head", head);
            body.put("converid", this.converid);
            body.put("cooptype", this.cooptype);
            body.put("taskid", this.taskid);
            // Sends operation_cooperate, not operation, under "operation".
            body.put("operation", this.operation_cooperate);
            body.put("description", this.description);
            jso.put("body", body);
            if(jso instanceof JSONObject){
                msgStr = NBSJSONObjectInstrumentation.toString(jso);
            }else{
                msgStr = jso.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return msgStr;
    }
    /**
     * 与获取协作会话相关的消息
     */
    public String ntGetPengdingConversation(int rp,int page) {
        String msgStr = "";
        try {
            JSONObject jso = new JSONObject();
            JSONObject body = new JSONObject();
            JSONObject head = getHeader();
            jso.put("head", head);
            // Uses the arguments rather than the page and rp fields, and always sends both keys,
            // even when they are zero, unlike getHistoryMsg.
            body.put("rp",rp);
            body.put("page",page);
            jso.put("body", body);
            if(jso instanceof JSONObject){
                msgStr = NBSJSONObjectInstrumentation.toString(jso);
            }else{
                msgStr = jso.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return msgStr;
    }

    /**
     * 与机器人切换相关的消息
     */
    public String ntRobotSwitch(JSONObject body) {
        String msgStr = "";
        try {
            JSONObject jso = new JSONObject();
            JSONObject head = getHeader();
            // As in ntEvaluation, the caller builds the whole body and this method adds only the
            // head.
            jso.put("head", head);
            jso.put("body", body);
            if(jso instanceof JSONObject){
                msgStr = NBSJSONObjectInstrumentation.toString(jso);
            }else{
                msgStr = jso.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return msgStr;
    }

    /**
     * 接入音视频后，离开音视频会话
     */
    public String leaveStreamMedia() {
        String msgStr = "";
        try {
            JSONObject jso = new JSONObject();
            JSONObject body = new JSONObject();
            JSONObject head = getHeader();
            jso.put("head", head);
            body.put("converid", this.converid);
            body.put("taskid", this.taskid);
            body.put("description", this.description);
            // Sends the time field, which is 0 if it was never set.
            body.put("time", this.time);
            jso.put("body", body);
            if(jso instanceof JSONObject){
                msgStr = NBSJSONObjectInstrumentation.toString(jso);
            }else{
                msgStr = jso.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return msgStr;
    }
    /**
     * 管理员邀请/回复/拒绝/取消音视频请求，发送该消息
     */
    public String callBackStreamMedia() {
        String msgStr = "";
        try {
            JSONObject jso = new JSONObject();
            JSONObject body = new JSONObject();
            JSONObject head = getHeader();
            jso.put("head", head);
            body.put("converid", this.converid);
            body.put("taskid", this.taskid);
            // Sends the operation field; ntCooperateResult sends operation_cooperate under this
            // same key.
            body.put("operation", this.operation);
            body.put("description", this.description);
            jso.put("body", body);
            if(jso instanceof JSONObject){
                msgStr = NBSJSONObjectInstrumentation.toString(jso);
            }else{
                msgStr = jso.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return msgStr;
    }

    /**
     * 发起音/视频邀请消息
     */
    public String streamMedia() {
        String msgStr = "";
        try {
            JSONObject jso = new JSONObject();
            JSONObject body = new JSONObject();
            JSONObject head = getHeader();
            jso.put("head", head);
            body.put("converid", this.converid);
            body.put("taskid", this.taskid);
            // tasktype is sent exactly as set; its default is 0.
            body.put("tasktype", this.tasktype);
            body.put("description", this.description);
            jso.put("body", body);
            if(jso instanceof JSONObject){
                msgStr = NBSJSONObjectInstrumentation.toString(jso);
            }else{
                msgStr = jso.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return msgStr;
    }
}
