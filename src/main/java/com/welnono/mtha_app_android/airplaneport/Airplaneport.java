/*
 * Plain data holder for a destination city: province and city names, their codes, and the city's
 * English name. Each field is read and written through a getter and setter with no checks, so any
 * of them may be null until set.
 */
package com.welnono.mtha_app_android.airplaneport;

public class Airplaneport {
	private String disProvinceName;
	private String disCityName;
	private String disCityCode;
	private String disProvinceCode;
/**
 * English form of the city name, stored apart from disCityName and not derived from it.
 */
private String englishCityName;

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
