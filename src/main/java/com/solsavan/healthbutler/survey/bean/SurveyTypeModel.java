/*
 * Summary of one questionnaire, passed to DoAnswerActivity under "surmodel". All values are
 * strings. SurveyChoiceActivity sets them from getquestiondetail. Only fid, status and explain
 * have getters, which DoAnswerActivity uses for the request id, the finished check and the
 * explanation text.
 */
package com.solsavan.healthbutler.survey.bean;

import java.io.Serializable;

/**
 * 问卷概要：说明、题数、题型、总分与显示设置
 */
public class SurveyTypeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fid; // 问卷ID
	/**
	 * DoAnswerActivity treats "1" as finished even when the is_finish extra is false.
	 */
	private String status; // "1" 已完成
	/**
	 * SurveyChoiceActivity always sets this to "1".
	 */
	private String isclosed;
	private String explain; // 说明
	/**
	 * Set from the number of parsed questions, not read from the response.
	 */
	private String questioncount; // 题数
	private String questiontype; // 题型
	private String totalpoints; // 总分
	private String isshowrightkey; // 是否显示正确答案
	private String isshowresult; // 是否显示结果

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setIsclosed(String isclosed) {
		this.isclosed = isclosed;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setQuestioncount(String questioncount) {
		this.questioncount = questioncount;
	}

	public void setQuestiontype(String questiontype) {
		this.questiontype = questiontype;
	}

	public void setTotalpoints(String totalpoints) {
		this.totalpoints = totalpoints;
	}

	public void setIsshowrightkey(String isshowrightkey) {
		this.isshowrightkey = isshowrightkey;
	}

	public void setIsshowresult(String isshowresult) {
		this.isshowresult = isshowresult;
	}
}
