/*
 * Serializable mutable holder with the same five city and province strings as Airplaneport, plus a
 * name string and a boxed fee. Each field has an unchecked getter and setter pair, and
 * implementing Serializable lets instances go where Java serialization is required.
 */
package com.welnono.mtha_app_android.mine.bean;

import java.io.Serializable;

public class AirplaneportName implements Serializable {
	private String disCityCode;
	private String disCityName;
	private String disProvinceCode;
	private String disProvinceName;
	private String englishCityName;
	private String airplaneportName;
	/**
	 * A boxed Double, so the fee stays null until set. Callers that unbox it into a double get a
	 * NullPointerException in that case.
	 */
	private Double disFee;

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
