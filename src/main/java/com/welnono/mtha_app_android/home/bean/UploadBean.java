/*
 * Serializable app version record: version code and description, download URL, platform type,
 * status, add and update times in raw and string form, and flags for optional, forced and forced
 * overwrite updates.
 */
package com.welnono.mtha_app_android.home.bean;

import java.io.Serializable;

public class UploadBean implements Serializable {

    /**
     * 数据库表id
     */
    public int id;
    /**
     * os:0:ios 1:安卓
     */
    public int osType;

    /**
     * 版本号
     */
    public int versionCode;
    /**
     * 版本描述
     */
    public String versionDesc;
    /**
     * 更新下载地址
     */
    public String downloadUrl;
    /**
     * 主键:
     */
    public String operatorId;

    /**
     * 添加时间
     */
    public long addTime;
    /**
     * String form of addTime, kept alongside the raw long.
     */
    public String addTimeStr;
    /**
     * 更新时间
     */
    public long updTime;
    public String updTimeStr;
    /**
     * (0：正常，1：删除)
     */
    public int status;

    /**
     * 是否可更新(0:否,1:是)
     */
    public int isCanUpd;

    /**
     * 是否强制更新(0:否,1:是
     */
    public int isMustUpd;
    /**
     * 是否强制覆盖更新（0:否,1:是
     */
    public int isMustDiff;

    private static final long serialVersionUID = 5538673264568072101L;


}
