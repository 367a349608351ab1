/*
 * Wraps the onDestroy work as an AspectJ AroundClosure. run unpacks the stored activity and join
 * point, in that order, calls TestMvp2Activity.onDestroyBody and returns null.
 */
package com.iflytek.elpmobile.pocket.ui.mvp.test;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnDestroyClosure extends AroundClosure{
    public OnDestroyClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TestMvp2Activity.onDestroyBody((TestMvp2Activity)state[0], (JoinPoint)state[1]);
        return null;
    }
}
