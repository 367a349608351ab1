/*
 * Common contract for the evaluation builders that turn their stored fields into a JSON request
 * string.
 */
package com.zaltator.ets.request.point.newpointbase.param;

import org.json.JSONException;

public interface NewPointParamBase {
	/**
	 * 获取测评所需要的参数
	 * @return
	 * @throws JSONException
	 */
	String getParam() throws JSONException;
}
