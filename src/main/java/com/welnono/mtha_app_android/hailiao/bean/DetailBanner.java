/*
 * Serializable image entry listed in DetailBean.data1, with the same field names and types as
 * PhotoBean.
 */
package com.welnono.mtha_app_android.hailiao.bean;

import java.io.Serializable;

public class DetailBanner implements Serializable {
    public int id;
    public int titleId;
    public int source;
    public String imgUrl;
    public String imgDescribe;
    public int imgNum;
}
