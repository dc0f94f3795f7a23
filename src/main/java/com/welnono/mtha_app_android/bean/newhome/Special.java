/*
 * Describes a home-page special: id, name, type, a link, a top link, and share link and text. Each
 * field has a getter and a setter, and the class is Serializable so it can be passed between
 * screens.
 */
package com.welnono.mtha_app_android.bean.newhome;

import java.io.Serializable;

/**
 * 首页的专题/活动
 */
public class Special implements Serializable {
    private String id;
    private String name;
    private String type;
    private String url;
    private String topurl;
    /**
     * The share fields sit beside the plain url, so the link that is opened and the link that is
     * shared are stored separately and can differ.
     */
    private String shareUrl;
    private String shareContent;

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

    public String getType() {
        return type;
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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }
}
