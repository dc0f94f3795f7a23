/*
 * Holds seven String fields describing a picture: flag, msg, old name, store, URL, name and
 * picstatus. Each is a plain getter and setter with no parsing, so a caller testing flag or
 * picstatus compares text with equals, not ==.
 */
package com.welnono.mtha_app_android.bean;

public class PostPic {
    private String flag;
    private String msg;
    private String picoldname;
    private String picstore;
    private String picurl;
    /**
     * Set only by setPicstatus; no method here derives it from the other fields.
     */
    private String picstatus;//图片的上传状态

    private String picname;

    public String getPicstatus() {
        return picstatus;
    }

    public void setPicstatus(String picstatus) {
        this.picstatus = picstatus;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPicoldname() {
        return picoldname;
    }

    public void setPicoldname(String picoldname) {
        this.picoldname = picoldname;
    }

    public String getPicstore() {
        return picstore;
    }

    public void setPicstore(String picstore) {
        this.picstore = picstore;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPicname() {
        return picname;
    }

    public void setPicname(String picname) {
        this.picname = picname;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
