/*
 * Holds the int codes that the request classes assign to m before building a message, plus the
 * codes of incoming notifications. These are static final compile-time constants, so they are
 * copied into every class that uses them. Changing a value therefore requires recompiling those
 * classes.
 */
package cn.lorrolor.conversation.msgutil;

/**
 * 消息头中的通信编码 m: 3xxx 为客户端发出的请求, 5xxx 为服务器的通知
 */
public class NMsgCode {
    // 客户端 -> 服务器
    public static final int remoteRequestChat = 3001;
    public static final int remoteGetUser = 3002;
    /**
     * Several requests and notifications are named alike and share their last digits, for example
     * send message 3003 and 5003, and prediction 3004 and 5004.
     */
    public static final int remoteSendMessage = 3003;
    public static final int remoteOnPredictMessage = 3004;
    public static final int remoteEnterConversation = 3005;
    public static final int remoteLeaveConversation = 3006;
    public static final int remoteExitConversation = 3007;
    public static final int remoteExitQueue = 3008;
    public static final int remoteJoinConversation = 3009;
    public static final int remoteChangeUserStatus = 3010;
    public static final int remoteGetUserConversation = 3011;
    public static final int remoteGetUserHistoryConversions = 3012;
    public static final int remoteGetPendingConversation = 3013;
    public static final int remoteEvaluationConverstion = 3014;
    public static final int remoteSummaryConversation = 3015;
    public static final int remoteInviteEvaluationConverstion = 3016;
    public static final int remoteConversationAssociate = 3017;
    public static final int remoteConversationAssociateSendResult = 3018;
    /**
     * The video codes break that pattern: request 3019, answer 3020 and leave 3021 are named like
     * notifications 5016, 5017 and 5018.
     */
    public static final int remoteStreamMedia = 3019;
    public static final int remoteCallBackStreamMedia = 3020;
    public static final int remoteLeaveStreamMedia = 3021;
    /**
     * The numbering jumps from 3021 to 3026. The robot-to-human request shares its last digits
     * with notification 5026.
     */
    public static final int remoteRobotSwitchArtificial = 3026;

    // 服务器 -> 客户端
    public static final int remoteNotifyConversationInformation = 5001;
    public static final int remoteNotifyQueueInformation = 5002;
    public static final int remoteNotifySendMessage = 5003;
    public static final int remoteNotifyOnPredictMessage = 5004;
    public static final int remoteNotifyConversationList = 5005;
    public static final int remoteNotifyConversationMemberInfo = 5006;
    public static final int remoteNotifyConversationTerminated = 5007;
    public static final int remoteNotifyUserInformation = 5008;
    public static final int remoteNotifySystemMessage = 5009;
    public static final int remoteNotifyUserHistoryConversations = 5010;
    public static final int remoteNotifyGetGroupListResult = 5011;
    public static final int remoteNotifyGetGroupUsersResult = 5012;
    public static final int remoteNotifyCooperate = 5013;
    public static final int remoteNotifyCooperateResult = 5014;
    public static final int remoteNotifyPendingConversation = 5015;
    public static final int remoteNotifyStreamMedia = 5016;
    public static final int remoteNotifyCallBackStreamMedia = 5017;
    public static final int remoteNotifyLeaveStreamMedia = 5018;
    public static final int remoteNotifyRobotSwitchArtiFail = 5026;
    /**
     * The evaluation invitation notice is 5031, while the matching request is 3016.
     */
    public static final int remoteNotifyInviteConversationEvaluation = 5031;
}
