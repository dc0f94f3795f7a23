/*
 * Serializable pair of strings, a name and a URL, stored as given.
 */
package com.welnono.mtha_app_android.bean.newtasting;

import java.io.Serializable;

public class ProductJudge implements Serializable {

	private String JudgeName;
	private String JudgeUrl;

	/**
	 * The parameter shadows the field of the same name, so this. is needed to assign it.
	 */
	public void setJudgeName(String JudgeName){
		this.JudgeName = JudgeName;
	}
	public String getJudgeName(){
		return this.JudgeName;
	}
	public void setJudgeUrl(String JudgeUrl){
		this.JudgeUrl = JudgeUrl;
	}
	public String getJudgeUrl(){
		return this.JudgeUrl;
	}

}
