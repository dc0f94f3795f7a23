/*
 * Serializable key/value attribute whose attributeType selects how attributeValue is read;
 * DetailBean.linkeds holds DetailBean<CatalogBean> items.
 */
package com.welnono.mtha_app_android.hailiao.bean;

import java.io.Serializable;

/**
 * 类说明：选择分类的对象
 */
public class CatalogBean implements Serializable {

    private static final long serialVersionUID = -5677816597151103346L;
    public int id;

    public int titleId;
    public String attributeKey;
    public String attributeValue;
    public int attributeType;  //  1 选择相册（  attributeValue，多个用, 逗号分割）   2 视频楼盘（attributeValue： url）

}
