/*
 * Plain data holder for one conversation-list row, filled and read directly through its public
 * fields.
 */
package cn.lorrolor.utils.entity;

/**
 * 会话列表的一项: 对方 (接待组或客服)、最后一条消息、未读数
 */
public class LorrolorChatListBean {
    public String targetId;
    public String targetName;
    public String targetIcon;
    public String lastMsgContent;
    public long lastMsgTime;
    public String unReadMsgCount;
}
