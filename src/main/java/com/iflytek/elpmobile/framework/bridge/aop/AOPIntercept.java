package com.iflytek.elpmobile.framework.bridge.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a JS bridge class (or one of its methods) for build-time weaving of its
 * JavascriptInterface calls. Like AOPMvpIntercept, it is kept in the class file only.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface AOPIntercept {
}
