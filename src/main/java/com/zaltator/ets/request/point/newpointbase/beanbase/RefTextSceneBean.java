/*
 * Carries a question id, a b value and a list of LmItemSceneBean entries under lm. This is the
 * list-valued counterpart to RefTextBean's single lm string.
 */
package com.zaltator.ets.request.point.newpointbase.beanbase;

import java.util.List;

public class RefTextSceneBean {
	/**
	 * qid : PAPER-000260-QT-000004
	 * b : a
	 */
	private List<LmItemSceneBean> lm;
	/**
	 * Uses the same padded PAPER-xxxxxx-QT-xxxxxx form that the param builders produce.
	 */
	private String qid;
	private String b;

	public List<LmItemSceneBean> getLm() {
		return lm;
	}

	public void setLm(List<LmItemSceneBean> lm) {
		this.lm = lm;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}
}
