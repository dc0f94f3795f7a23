/*
 * Declares the setup steps a page implements: intent values, content, views, then model.
 */
package com.welnono.mtha_app_android.base;

/**
 * 设定Activity页面的步骤
 */
public interface ActivityPageSetting {
	/**
	 * 初始化intent
	 */
	public boolean getIntentValue() ;
	
	public void setContent() ;
	
	/** 获取view值 */
	public void setupView();
	
	/** 设定model，定义数据 */
	public void setModel() ;

}
