/*
 * An AspectJ around-closure that stores five state slots and, when run, casts them to the
 * instance, an int, two strings and the join point for the operation-with-callback body.
 */
package com.iflytek.elpmobile.pocket.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OperationWithCallbackClosure extends AroundClosure {
  public OperationWithCallbackClosure(Object[] args) {
    super(args);
  }

  @Override // org.aspectj.runtime.internal.AroundClosure
  public Object run(Object[] args) {
    Object[] state = this.state;
    PocketCourseDetailActivity.AppInterface.operationWithCallback_aroundBody4(
            (PocketCourseDetailActivity.AppInterface) state[0],
            Conversions.intValue(state[1]),
            (String) state[2],
            (String) state[3],
            (JoinPoint) state[4]);
    // Returns null whatever the body does, and it ignores the args passed to run.
    return null;
  }
}
