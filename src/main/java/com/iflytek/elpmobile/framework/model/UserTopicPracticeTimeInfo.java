package com.iflytek.elpmobile.framework.model;

import java.io.Serializable;

/**
 * One span of time spent on a sub-question (0: not ended).
 */
public class UserTopicPracticeTimeInfo implements Serializable {

	private long startTime;
	private long endTime;

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
