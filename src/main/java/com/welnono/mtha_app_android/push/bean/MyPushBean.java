/*
 * Serializable holder for the fields of a push message. The fixed serialVersionUID keeps stored
 * instances readable after the class is recompiled.
 */
package com.welnono.mtha_app_android.push.bean;

import java.io.Serializable;

/**
 * 推送消息bean
 */

public class MyPushBean implements Serializable {

    private static final long serialVersionUID = -7067993944107683002L;

    public String newsId;
    public String newsTitle;
    public int openMode;
    public int refType;
    public String newsUrl;
    public String picUrl;
    public String refId;

}
