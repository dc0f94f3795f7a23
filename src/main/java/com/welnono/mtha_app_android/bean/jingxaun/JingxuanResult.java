/*
 * Pairs a list of JingxuanDetail entries with a share URL as one Serializable result. The setters
 * store the given references, the getters return them, and both are null until set.
 */
package com.welnono.mtha_app_android.bean.jingxaun;

import java.io.Serializable;
import java.util.List;

public class JingxuanResult implements Serializable{
    private List<JingxuanDetail> detailList;

    public List<JingxuanDetail> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<JingxuanDetail> detailList) {
        this.detailList = detailList;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    private String shareUrl;
}
