/*
 * An AspectJ around-closure whose run unpacks a four-slot state array (instance, int, string and
 * join point) and calls the operation body with those values.
 */
package com.iflytek.elpmobile.pocket.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OperationClosure extends AroundClosure {
  public OperationClosure(Object[] args) {
    super(args);
  }

  @Override // org.aspectj.runtime.internal.AroundClosure
  public Object run(Object[] args) {
    Object[] state = this.state;
    // Slot 1 holds a boxed number, which Conversions.intValue unboxes before the call.
    PocketCourseDetailActivity.AppInterface.operation_aroundBody2(
            (PocketCourseDetailActivity.AppInterface) state[0],
            Conversions.intValue(state[1]),
            (String) state[2],
            (JoinPoint) state[3]);
    return null;
  }
}
