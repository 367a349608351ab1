package com.iflytek.loggerstatic.config;

/**
 * The user id that LoggerStatic last bound to the collector; empty until one is bound.
 */
public class StaticConfig {

    public static String bindUserId = "";
}
