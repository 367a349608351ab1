package com.zaltator.ets.request.point.newpointbase.beanbase;

/**
 * Reference text whose lm is a single string, the same shape NewPointPhaseTypeParam sends in its
 * refText.
 */
public class RefTextBean {
	/**
	 * lm : GIVE ME SOMETHING TO EAT
	 * qid : PAPER-000260-QT-000004
	 * b : a
	 */
	private String lm;
	private String qid;
	private String b;

	public String getLm() {
		return lm;
	}

	public void setLm(String lm) {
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
