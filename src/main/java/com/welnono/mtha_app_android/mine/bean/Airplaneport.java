/*
 * Plain mutable holder for five string fields: a city code and name, a province code and name, and
 * an English city name. Each field is read and written only through its own getter and setter,
 * with no checks.
 */
package com.welnono.mtha_app_android.mine.bean;

public class Airplaneport {
	private String disCityCode;
	private String disCityName;
	private String disProvinceCode;
	private String disProvinceName;
	private String englishCityName;

	/**
	 * Returns null until the setter is called, because no constructor or initializer sets any
	 * field.
	 */
	public String getEnglishCityName() {
		return englishCityName;
	}

	public void setEnglishCityName(String englishCityName) {
		this.englishCityName = englishCityName;
	}

	public String getDisProvinceName() {
		return disProvinceName;
	}

	public void setDisProvinceName(String disProvinceName) {
		this.disProvinceName = disProvinceName;
	}

	public String getDisCityName() {
		return disCityName;
	}

	public void setDisCityName(String disCityName) {
		this.disCityName = disCityName;
	}

	public String getDisCityCode() {
		return disCityCode;
	}

	public void setDisCityCode(String disCityCode) {
		this.disCityCode = disCityCode;
	}

	public String getDisProvinceCode() {
		return disProvinceCode;
	}

	public void setDisProvinceCode(String disProvinceCode) {
		this.disProvinceCode = disProvinceCode;
	}
}
