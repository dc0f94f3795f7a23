/*
 * Read-only holder for one topic in a search list. The fields have no setters, so their values
 * must be filled from outside this class.
 */
package com.welnono.mtha_app_android.search.bean;

/**
 * 搜索话题列表中的一条话题
 */
public class HuatiBean {

    private String user_url;   //发布人头像
    private String user_name;  //发布人昵称
    private String content;    //话题内容
    private String fabu_time;  //发布时间

    public String getUser_url() {
        return user_url;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getContent() {
        return content;
    }

    public String getFabu_time() {
        return fabu_time;
    }
}
