/*
 * Serializable holder of one consignee's contact and address details plus paging values, where
 * every field is independent and only set or read through its accessor pair; no method validates
 * or links any of them.
 */
package com.welnono.mtha_app_android.bean.confirm;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure, and
 * adding, removing or retyping a field changes it and makes previously serialized instances
 * unreadable.
 */
public class ConfirmConsignee implements Serializable {
	private int pageNo;// 页码
	private int pageSize;// 数目
	/**
	 * start is stored as given and is not computed from pageNo and pageSize here; for example
	 * pageNo 3 with pageSize 10 leaves start at whatever was set, 0 by default.
	 */
	private int start;// 起始数据
	private String csgId;// 收货人id
	private String userId;// 用户id
	private String csgName;// 收获人名字
	private String csgProvince;// 省名称
	private String csgCity;// 市名称
	private String csgArea;// 区名称
	private String csgAddress;// 地址
	private String csgTel;// 手机号
	private String csgEmail;// 邮箱信息
	private String csgZipCode;// 邮政编码
	/**
	 * isCommon is a String, not a boolean, so callers compare its text, and it is null until set.
	 */
	private String isCommon;
	private String userName;
	//省市区码
	private String csgProvinceCode;
	/**
	 * Each code field is kept apart from its name field, so setting csgCityCode leaves csgCity as
	 * it was, and the reverse.
	 */
	private String csgCityCode;
	private String csgAreaCode;
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public String getCsgId() {
		return csgId;
	}
	public void setCsgId(String csgId) {
		this.csgId = csgId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCsgName() {
		return csgName;
	}
	public void setCsgName(String csgName) {
		this.csgName = csgName;
	}
	public String getCsgProvince() {
		return csgProvince;
	}
	public void setCsgProvince(String csgProvince) {
		this.csgProvince = csgProvince;
	}
	public String getCsgCity() {
		return csgCity;
	}
	public void setCsgCity(String csgCity) {
		this.csgCity = csgCity;
	}
	public String getCsgArea() {
		return csgArea;
	}
	public void setCsgArea(String csgArea) {
		this.csgArea = csgArea;
	}
	public String getCsgAddress() {
		return csgAddress;
	}
	public void setCsgAddress(String csgAddress) {
		this.csgAddress = csgAddress;
	}
	public String getCsgTel() {
		return csgTel;
	}
	public void setCsgTel(String csgTel) {
		this.csgTel = csgTel;
	}
	public String getCsgEmail() {
		return csgEmail;
	}
	public void setCsgEmail(String csgEmail) {
		this.csgEmail = csgEmail;
	}
	public String getCsgZipCode() {
		return csgZipCode;
	}
	public void setCsgZipCode(String csgZipCode) {
		this.csgZipCode = csgZipCode;
	}
	public String getIsCommon() {
		return isCommon;
	}
	public void setIsCommon(String isCommon) {
		this.isCommon = isCommon;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getCsgProvinceCode() {
		return csgProvinceCode;
	}
	public void setCsgProvinceCode(String csgProvinceCode) {
		this.csgProvinceCode = csgProvinceCode;
	}
	public String getCsgCityCode() {
		return csgCityCode;
	}
	public void setCsgCityCode(String csgCityCode) {
		this.csgCityCode = csgCityCode;
	}
	public String getCsgAreaCode() {
		return csgAreaCode;
	}
	public void setCsgAreaCode(String csgAreaCode) {
		this.csgAreaCode = csgAreaCode;
	}
	
}
