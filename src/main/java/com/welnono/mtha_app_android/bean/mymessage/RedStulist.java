/*
 * Serializable pair of int values, type and stuMsg, each defaulting to 0 and stored without
 * checks.
 */
package com.welnono.mtha_app_android.bean.mymessage;

import java.io.Serializable;

public class RedStulist implements Serializable {

	private int type;
	private int stuMsg;

	public void setStuMsg(int stuMsg) {
		this.stuMsg = stuMsg;
	}
	public int getStuMsg() {
		return stuMsg;
	}

	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}

}
