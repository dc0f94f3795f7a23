/*
 * Plain holder for two strings, rel and kefu, with no logic.
 */
package com.welnono.mtha_app_android.home.bean;

/**
 * 描述：拨打电话的时候需要的数据
 */

public class UserServiceBean {

    public String rel;
    public String kefu;

}
