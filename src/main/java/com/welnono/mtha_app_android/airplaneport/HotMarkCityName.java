/*
 * Holds a single city name, read and written through a plain getter and setter.
 */
package com.welnono.mtha_app_android.airplaneport;

public class HotMarkCityName {
	private String disCityName;
	public String getDisCityName() {
		return disCityName;
	}
	public void setDisCityName(String disCityName) {
		this.disCityName = disCityName;
	}
	
}
