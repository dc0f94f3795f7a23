/*
 * Mutable holder for seven string fields describing a picture result: a flag and a message, plus
 * the picture's name, earlier name, status, store and URL, each with a plain getter and setter.
 */
package com.welnono.mtha_app_android.mine.bean;

public class PostPicBean {
	/**
	 * Like every field here, a String with no declared set of values, so any comparison against it
	 * has to handle null.
	 */
	private String flag;
	private String msg;
	private String picname;
	private String picoldname;
	private String picstatus;
	private String picstore;
	private String picurl;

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
