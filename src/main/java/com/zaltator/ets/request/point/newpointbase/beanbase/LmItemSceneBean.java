package com.zaltator.ets.request.point.newpointbase.beanbase;

/**
 * One turn of a scene's reference text (the items NewPointSceneTypeParam puts in refText.lm):
 * text, answer (1 = an expected answer), active, role.
 */
public class LmItemSceneBean {

	private String text;
	private int answer;
	private String active;
	private String role;

	public String getText() {
		return text;
	}

	public int getAnswer() {
		return answer;
	}

	public String getActive() {
		return active;
	}

	public String getRole() {
		return role;
	}
}
