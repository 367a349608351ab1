/*
 * Empty type with no fields; ExtraBean holds a reference to it.
 */
package com.zaltator.ets.request.point.newpointbase.beanbase;

public class InterResultBean {
}
