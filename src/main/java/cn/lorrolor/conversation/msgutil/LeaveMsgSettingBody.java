/*
 * Public-field record of one form item, with required and show kept as ints.
 */
package cn.lorrolor.conversation.msgutil;

/**
 * 留言表单的一项设置
 */
public class LeaveMsgSettingBody {
    public String title;
    public int required;
    public int show;
    public String value;
    public String message;
}
