/*
 * Holds a single, otherwise unused reference to an InterResultBean result object.
 */
package com.zaltator.ets.request.point.newpointbase.beanbase;

public class ExtraBean {
	private InterResultBean interResult;
}
