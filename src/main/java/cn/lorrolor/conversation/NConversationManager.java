/*
 * Serializable holder of one chat session's settings and state: feature switches stored as ints
 * that default to 1, the current agent and waiter details, unread-message markers, and a map of
 * conversation records keyed by conversation id. Conversation ids are read as a template id plus
 * "_" plus a suffix. getTemplateIdByConverId strips the last segment, and
 * conversationIsExistByTemplateId relies on it to find an existing conversation for a template.
 * getConversationInfo creates and stores an empty record on first lookup, so callers always get a
 * non-null object back.
 */
package cn.lorrolor.conversation;

import android.text.TextUtils;

import cn.lorrolor.conversation.cManager.ConversationInfo;
import cn.lorrolor.conversation.cManager.WaiterInfo;
import cn.lorrolor.conversation.msgutil.LeaveMsgSettingBody;
import cn.lorrolor.settings.EvaluateInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NConversationManager implements Serializable {
    private static final long serialVersionUID = 9029265721178841898L;

    /**
     * Plain HashMap reached only through the put/get pair below, and both normalise the key the
     * same way before touching it.
     */
    private Map<String, String> targetId2RequestIdMap = new HashMap<>();
    public String templateid;

    /**
     * 会话信息
     */
    public Map<String, ConversationInfo> conversationInfoMap = new ConcurrentHashMap<>();
    public String sellerId;
    public String siteId;
    public long sdkdisconnecttime;
    public boolean isAvailableLeavemsg = true;
    public int leaveuseable;
    public int leaveMsgPlan = 0;
    public String leaveMsgURL = "";
    public String leaveContentValueTips;
    public int enable_evaluate = 1;
    public int enable_picture = 1;
    public int enable_face = 1;
    public int enable_voiceInfo = 1;
    public int enable_smallVideo = 1;
    public int common_problems = 1; //常见问题
    public int enable_staffservice = 1;
    public int enable_voice_recognition = 1; //是否开启语音识别
    public int voice_recognition_position = 1; //语音识别显示位置  1：聊天窗口输入框  2：更多里  3：输入框和更多里

    public int enable_input_guide = 1; //是否开启输入引导

    public int newconver = 1; //是否开启新会话提示 0为关闭新会话提示 1为开启新会话提示
    public String settingicon = null; //设置的图标
    public String kfid = null; //客服id
    public String kfname = null; //客服名称
    public int kefustatus = -1; //当前客服状态
    public String goodsId;
    public String newMsgId;
    public Long newMsgTime;
    private boolean isOpenedChatWindow;//是否是第一次进入聊天窗口
    /**
     * 聊天窗口，是否在前台打开
     */
    public boolean chatWindowOpen = false;
    public String toUser;
    public int unReadMsgNum = 0;
    public String noticeContent;
    public int isNotice;
    public int visitor_chatStatus;
    public int autoconnect = 0;//是否开启智能询单  1开启  0关闭
    public List<LeaveMsgSettingBody> leaveMsgSettingList = null; // 留言表单信息
    public int comeToChatWindowNum = 0;// 进入聊天的次数
    /**
     * 记录在聊天窗口中聊天语音消息的播放情况
     */
    public volatile boolean isTouchVoice;

    public boolean isOpenCamera = true;//是否开启摄像
    public boolean isReversalCamra = true;//是否开启镜像
    public boolean isOpenMicrophone = true;//是否开启麦克风
    public ArrayList<EvaluateInfo> evaluateInfos = null;
    public String templateName = "";
    public String enterpriseLogo;//企业LOGO

    //持有5个变量的信息
    public String waiterIconUrl = "";
    public String waiterSignature = "";
    public String waiterId = "";
    public String waitername = "";
    public int waiterType = 1;
    public String enterpriseName;//企业名称
    public List<WaiterInfo> waiterList = new ArrayList<>();

    /**
     * Volatile for the same reason as isTouchVoice: it may be set and read from different threads.
     */
    public volatile boolean isQueuing = false;


    /**
     * 设置:是否是第一次进入聊天窗口
     *
     * @param isOpened
     */
    public void setChatWindowStatus(boolean isOpened) {
        isOpenedChatWindow = isOpened;
    }

    /**
     * 获取:是否是第一次进入聊天窗口
     */
    public boolean getChatWindowStatus() {
        return isOpenedChatWindow;
    }


    /**
     * 更新 targetId 到 requestId 对应
     *
     * @param targetId  目标Id
     * @param requestId 请求Id
     */
    public void putTargetId2RequestIdMap(String targetId, String requestId) {
        // A null or empty target id is stored under the fixed key "templateId". All such calls
        // share that one slot, so a later put overwrites the earlier request id.
        targetId = TextUtils.isEmpty(targetId) ? "templateId" : targetId;
        targetId2RequestIdMap.put(targetId, requestId);
    }

    public String getTargetId2RequestIdMap(String targetId) {
        // Uses the same normalisation as the put, so a lookup with null or "" finds a value stored
        // by a put with either. It returns null when nothing was stored.
        targetId = TextUtils.isEmpty(targetId) ? "templateId" : targetId;
        return targetId2RequestIdMap.get(targetId);
    }

    /**
     * 依据会话校验获得接待组模版Id
     *
     * @param converId 会话校验
     * @return 接待组模版Id
     */
    public String getTemplateIdByConverId(String converId) {
        // For example, "t1_a_3" gives "t1_a", and null or "" gives "". A non-empty id without "_"
        // makes lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException,
        // so callers must pass ids that contain "_".
        return TextUtils.isEmpty(converId) ? "" : converId.substring(0, converId.lastIndexOf("_"));
    }

    /**
     * 获得会话信息
     *
     * @param converId 接待组Id
     * @return 会话信息
     */
    public ConversationInfo getConversationInfo(String converId) {
        // A missing id gets a fresh empty ConversationInfo stored under it, so repeated calls
        // return the same instance. A null converId makes ConcurrentHashMap.get throw
        // NullPointerException.
        ConversationInfo conversationInfo = conversationInfoMap.get(converId);
        if (conversationInfo == null) {
            conversationInfo = new ConversationInfo();
            conversationInfoMap.put(converId, conversationInfo);
        }
        return conversationInfo;
    }

    public void setUnReadNewMsg(String newMsgId, Long newMsgTime) {
        this.newMsgId = newMsgId;
        this.newMsgTime = newMsgTime;
    }

    /**
     * 依据模版Id判断会话是否已经存在
     *
     * @param templateId 接待组模版Id
     * @return 存在的会话Id
     */
    public String conversationIsExistByTemplateId(String templateId) {
        if (conversationInfoMap != null) {
            // ConcurrentHashMap iteration order is unspecified, so when several ids match, which
            // one is returned is not fixed. For example, templateId "t1" matches "t1" and "t1_3"
            // but not "t1_a_3", whose template part is "t1_a".
            for (Map.Entry<String, ConversationInfo> entry : conversationInfoMap.entrySet()) {
                String converId = entry.getKey();
                // Matches a key equal to templateId, or one whose part before the last underscore
                // equals templateId.
                if (converId.equals(templateId)
                        || (converId.contains("_") && getTemplateIdByConverId(converId).equals(templateId)))
                    return converId;
            }
        }
        // An empty string, not null, signals that no conversation matched.
        return "";
    }
}
