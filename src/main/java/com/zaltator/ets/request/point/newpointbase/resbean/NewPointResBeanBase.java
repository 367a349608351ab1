/*
 * Read-only view of an evaluation result: its error fields, record id, coreType and overall,
 * integrity, fluency and accuracy scores.
 */
package com.zaltator.ets.request.point.newpointbase.resbean;

public interface NewPointResBeanBase {


	String getError();

	int getErrId();

	float getOverall();

	String getRecordId();

	/**
	 * 单词及例句题.这里特有 整体得分Overall及单词得分（含各音标得分）准确度Accuracy
	 * @return
	 */
	public String getCoreType();

	public int getIntegrity();

	public int getFluencyOverall();

	public int getAccuracy();
}
