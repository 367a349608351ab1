/*
 * Marks classes, methods or constructors for MvpTraceAspect; CLASS retention keeps it in bytecode
 * for weaving, not for runtime reflection.
 */
package com.iflytek.elpmobile.framework.mvp.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.CLASS)
public @interface AOPMvpIntercept {
}
