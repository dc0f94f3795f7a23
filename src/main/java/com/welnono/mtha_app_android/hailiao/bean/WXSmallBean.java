/*
 * Serializable text fields held in DetailBean.wxSmallApp, image data included as Strings, plus the
 * int WXMiniProgramTypeRelease.
 */
package com.welnono.mtha_app_android.hailiao.bean;

import java.io.Serializable;

public class WXSmallBean implements Serializable{

	public String userName;
	public String path;
	public String title;
	public String description;
	public String thumbData;
	public String hdImageData;
	public String webpageUrl;
	public int WXMiniProgramTypeRelease;
}
