/*
 * Serializable holder for one server-side file: its id, name, download URL, an attached object and
 * the local path where it is saved.
 */
package com.welnono.mtha_app_android.util.update;

import java.io.Serializable;

/**
 * Web服务端返回的资源或结果定义类
 */
public class WebResource implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 文件编号
     */
    public long id;

    /**
     * 文件名
     */
    public String fileName;

    /**
     * 下载地址
     */
    public String url;

    /**
     * 对应的实体
     */
    public Object taget = null;

    /**
     * 本地保存时的路径
     */
    public String filePath;
}
