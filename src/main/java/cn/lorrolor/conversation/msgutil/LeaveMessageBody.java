package cn.lorrolor.conversation.msgutil;

/**
 * 一条留言 (由留言页填写)
 */
public class LeaveMessageBody {
}
