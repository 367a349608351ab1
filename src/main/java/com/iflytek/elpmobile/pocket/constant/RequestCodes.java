/*
 * Named int codes grouped in the bands 1001–1016, 2000–2001, 3001–3009, 4001, 5001 and
 * 20000–20033, each name carrying its value. As compile-time constants they are copied into every
 * class that uses them, so a changed value reaches only callers that are recompiled.
 */
package com.iflytek.elpmobile.pocket.constant;

public class RequestCodes {
	public final static int CODE_4001 = 4001;
    public static final int CODE_5001 = 5001;
    
    public final static int CODE_20000 = 20000;
	public final static int CODE_20001 = 20001;
	public final static int CODE_20002 = 20002;
	public final static int CODE_20003 = 20003;
	public final static int CODE_20004 = 20004;
	public final static int CODE_20005 = 20005;
	public final static int CODE_20006 = 20006;
	public final static int CODE_20007 = 20007;
	public final static int CODE_20008 = 20008;
	public final static int CODE_20009 = 20009;
	public final static int CODE_20010 = 20010;
	public final static int CODE_20011 = 20011;
	public final static int CODE_20012 = 20012;
	public final static int CODE_20013 = 20013;
	public final static int CODE_20014 = 20014;
	public final static int CODE_20015 = 20015;
	public final static int CODE_20016 = 20016;
	public final static int CODE_20017 = 20017;
	public final static int CODE_20018 = 20018;
	public final static int CODE_20019 = 20019;
	public final static int CODE_20020 = 20020;
	public final static int CODE_20021 = 20021;
	public final static int CODE_20022 = 20022;
	public final static int CODE_20023 = 20023;
	/**
	 * CODE_1001 sits among the 20000 band only by placement; declaration order has no effect on
	 * any value.
	 */
	public final static int CODE_1001 = 1001;
	public final static int CODE_20024 = 20024;
	public final static int CODE_20025 = 20025;
	public final static int CODE_20026 = 20026;
	public final static int CODE_20027 = 20027;
	public final static int CODE_20028 = 20028;
	public final static int CODE_20029 = 20029;
	public final static int CODE_20030 = 20030;
	public final static int CODE_20031 = 20031;
	public final static int CODE_20032 = 20032;
	public final static int CODE_20033 = 20033;
	public final static int CODE_1002 = 1002;
	public final static int CODE_1003 = 1003;
	public final static int CODE_1004 = 1004;
	public final static int CODE_1005 = 1005;
	public final static int CODE_1006 = 1006;
	public final static int CODE_1007 = 1007;
	public final static int CODE_1008 = 1008;
	public final static int CODE_1009 = 1009;
	public final static int CODE_1010 = 1010;
	public final static int CODE_1011 = 1011;
	public final static int CODE_1012 = 1012;
	public final static int CODE_1015 = 1015;
	public final static int CODE_1016 = 1016;
	
	public final static int CODE_2000 = 2000;
	public final static int CODE_2001 = 2001;
	
	public final static int CODE_3001 = 3001;
	public final static int CODE_3002 = 3002;
	public final static int CODE_3003 = 3003;
	public final static int CODE_3004 = 3004;
	public final static int CODE_3005 = 3005;
	public final static int CODE_3006 = 3006;
	/**
	 * Because CODE_3007_2 holds the same value, the two cannot both be case labels in one switch,
	 * which would not compile, and no comparison can tell them apart.
	 */
	public final static int CODE_3007 = 3007;
	//与CODE_3007同值
	public final static int CODE_3007_2 = 3007;
	public final static int CODE_3008 = 3008;
	public final static int CODE_3009 = 3009;
}
