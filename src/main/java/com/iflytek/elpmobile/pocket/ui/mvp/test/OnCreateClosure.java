/*
 * Wraps the onCreate work as an AspectJ AroundClosure. The constructor stores the activity, the
 * bundle and the join point as state. run unpacks them in that fixed order to call
 * TestMvp2Activity.onCreateBody, then returns null because the body is void.
 */
package com.iflytek.elpmobile.pocket.ui.mvp.test;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateClosure extends AroundClosure {
    public OnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Uses the array given to the constructor; the args parameter of run is ignored.
        Object[] state = this.state;
        TestMvp2Activity.onCreateBody((TestMvp2Activity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
        return null;
    }
}
