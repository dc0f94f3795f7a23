/*
 * Serializable record of one message: an int id and view status plus text for push time, content,
 * category and title, all stored as given.
 */
package com.welnono.mtha_app_android.bean.mymessage;

import java.io.Serializable;

public class Readlist implements Serializable {

	/**
	 * Defaults to 0 if never set; no value is checked here.
	 */
	private int viewStatus;
	private int msgId;
	/**
	 * Kept as a String; nothing here parses or validates the time.
	 */
	private String pushTime;
	private String content;
	private String msgCategory;
	private String title;

	public String getMsgCategory() {
		return msgCategory;
	}
	public void setMsgCategory(String msgCategory) {
		this.msgCategory = msgCategory;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	public int getMsgId() {
		return msgId;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}
	public String getPushTime() {
		return pushTime;
	}

	public void setViewStatus(int viewStatus) {
		this.viewStatus = viewStatus;
	}
	public int getViewStatus() {
		return viewStatus;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
