/*
 * Serializable destination record holding city and province names and codes, an airport name, an
 * English city name and a fee, so it can be passed as an Intent extra. No serialVersionUID is
 * declared, so one is computed from the class's shape.
 */
package com.welnono.mtha_app_android.airplaneport;

import java.io.Serializable;

public class AirplaneportName implements Serializable {
	private String disCityName;
	private String disCityCode;
	private String disProvinceName;
	/**
	 * Boxed Double, so the fee is null until set, and unboxing it into a double at that point
	 * throws NullPointerException.
	 */
	private Double disFee;
	private String disProvinceCode;
	private String airplaneportName; 
	private String englishCityName;
	public Double getDisFee() {
		return disFee;
	}
	public void setDisFee(Double disFee) {
		this.disFee = disFee;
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
	public String getEnglishCityName() {
		return englishCityName;
	}
	public void setEnglishCityName(String englishCityName) {
		this.englishCityName = englishCityName;
	}
	public String getAirplaneportName() {
		return airplaneportName;
	}
	public void setAirplaneportName(String airplaneportName) {
		this.airplaneportName = airplaneportName;
	}

	public String getDisProvinceCode() {
		return disProvinceCode;
	}

	public void setDisProvinceCode(String disProvinceCode) {
		this.disProvinceCode = disProvinceCode;
	}
}
