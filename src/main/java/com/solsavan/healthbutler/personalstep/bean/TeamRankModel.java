/*
 * One level of the unit ranking: frank names the level, and steps holds its units. If steps is
 * null, TeamRankListAdapter shows that level as an empty list.
 */
package com.solsavan.healthbutler.personalstep.bean;

import java.util.List;

/**
 * 某一级单位的排名：frank 为级别，steps 为该级各单位的名次
 */
public class TeamRankModel {

	private String frank;
	private List<StepModel> steps;

	public String getFrank() {
		return frank;
	}

	public void setFrank(String frank) {
		this.frank = frank;
	}

	public List<StepModel> getSteps() {
		return steps;
	}

	public void setSteps(List<StepModel> steps) {
		this.steps = steps;
	}
}
