package com.welnono.mtha_app_android.mine.bean;

/**
 * Service-order detail; serveStatus here uses only 0, 1 and 2.
 */
public class ApplyServiceDetailBean {
	public String serveNumber; // 服务单号
	public int serveStatus; // 服务单状态 0:审核中 1:通过 2:拒绝
	public String backAddress; // 回寄地址
	public String checkMark; // 审核说明
	public String problemDesc; // 问题描述

}
