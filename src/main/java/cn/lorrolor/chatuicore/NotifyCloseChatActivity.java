package cn.lorrolor.chatuicore;

/**
 * 通知关闭聊窗 (由聊窗注册)
 */
public interface NotifyCloseChatActivity {
}
