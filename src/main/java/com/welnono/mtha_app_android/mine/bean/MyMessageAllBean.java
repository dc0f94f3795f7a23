package com.welnono.mtha_app_android.mine.bean;

/**
 * Pushed message; viewStatus uses 1 for unread and 0 for read, the opposite of the usual order.
 */
public class MyMessageAllBean  {

    public int id; // 无意义
    public String title; // 推送消息的表头
    public String content; // 推送消息的内容
    public String newsUrl; // 推送消息的外部链接
    public String picUrl; // 推送消息的图片链接
    public String pushTime; // 推送消息的时间 yyyy-MM-dd HH:mm:ss格式
    public int viewStatus; // 阅读状态【 1:未读，0：已读】
    public int type; // 消息类型【 0:茅宝新闻 1:小美快跑 2：来自经销商】


    /**
     * How refId is read depends on refType, which is a String, so compare as text, e.g. "1".
     */
    public String refId; // 推送消息后转跳的关联 点击的对象id（引用类型为0 refId为api接口地址  引用类型为1 refId为产品id 引用类型为2 refId为文章id）
    public String refType; // 点击转跳的引用类型（0为外链 1为app内链接 2为图片） ）


}
