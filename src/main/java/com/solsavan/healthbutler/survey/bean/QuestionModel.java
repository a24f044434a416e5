/*
 * One question, filled by JacksonJsonUtil from the "data" items of getquestiondetail, and
 * Serializable so a list of them can pass to DoAnswerActivity in a Bundle.
 */
package com.solsavan.healthbutler.survey.bean;

import java.io.Serializable;

/**
 * 问卷题目：getquestiondetail 的 data 项（ftitle 题干，foptions 选项，fanswer 已答的选项）
 */
public class QuestionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ftitle;
	/**
	 * All options in one string; DoAnswerActivity splits it on whitespace into one radio button
	 * per option.
	 */
	private String foptions;
	/**
	 * Compared for exact equality with each option's text to decide which button starts checked.
	 */
	private String fanswer;

	public String getFtitle() {
		return ftitle;
	}

	public void setFtitle(String ftitle) {
		this.ftitle = ftitle;
	}

	public String getFoptions() {
		return foptions;
	}

	public void setFoptions(String foptions) {
		this.foptions = foptions;
	}

	public String getFanswer() {
		return fanswer;
	}

	public void setFanswer(String fanswer) {
		this.fanswer = fanswer;
	}
}
