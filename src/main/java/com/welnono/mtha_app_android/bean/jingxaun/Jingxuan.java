/*
 * Describes one featured topic: id, name, type, links, a sort key and four time strings. It is
 * Serializable for passing between components. type and all four times have setters but no
 * getters, so they can be written here but not read back. sort has a getter but no setter.
 */
package com.welnono.mtha_app_android.bean.jingxaun;

import java.io.Serializable;

/**
 * 精选/专题
 */
public class Jingxuan implements Serializable {
    private String id;
    private String name;
    private String type;
    private String url;
    private String topurl;
    /**
     * Boxed sort key that may be null, so unboxing it for comparison can throw.
     */
    private Integer sort;
    /**
     * Times are plain strings, and no date parsing happens here.
     */
    private String starttime;
    private String endtime;
    private String createtime;
    private String updatetime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTopurl() {
        return topurl;
    }

    public void setTopurl(String topurl) {
        this.topurl = topurl;
    }

    public Integer getSort() {
        return sort;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
