/*
 * An AspectJ around-closure holding a five-slot state array. When run, it casts the slots to the
 * instance, an unboxed int, two strings and the join point, and then calls the click-button body
 * with them.
 */
package com.iflytek.elpmobile.pocket.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClickButtonClosure extends AroundClosure {
  public ClickButtonClosure(Object[] args) {
    super(args);
  }

  @Override // org.aspectj.runtime.internal.AroundClosure
  public Object run(Object[] args) {
    // The args parameter is not read; every value comes from the state given to the constructor.
    Object[] state = this.state;
    PocketCourseDetailActivity.AppInterface.clickButton_aroundBody0(
            (PocketCourseDetailActivity.AppInterface) state[0],
            Conversions.intValue(state[1]),
            (String) state[2],
            (String) state[3],
            (JoinPoint) state[4]);
    return null;
  }
}
