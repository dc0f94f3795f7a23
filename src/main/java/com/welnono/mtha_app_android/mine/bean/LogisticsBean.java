/*
 * Serializable holder for one logistics tracking entry: its time, location and description.
 */
package com.welnono.mtha_app_android.mine.bean;

import java.io.Serializable;

public class LogisticsBean implements Serializable {
	private static final long serialVersionUID = 553281349156454200L;
	public String time;// 时间
	public String location;// 位置
	public String context;// 描述

}
