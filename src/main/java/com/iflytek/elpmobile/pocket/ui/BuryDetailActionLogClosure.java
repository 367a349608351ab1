/*
 * An AspectJ around-closure that keeps a captured state array and, when run, calls the
 * course-detail action-log body with the instance, string and join point held in it.
 */
package com.iflytek.elpmobile.pocket.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BuryDetailActionLogClosure extends AroundClosure {
  public BuryDetailActionLogClosure(Object[] args) {
    super(args);
  }

  @Override // org.aspectj.runtime.internal.AroundClosure
  public Object run(Object[] args) {
    Object[] state = this.state;
    PocketCourseDetailActivity.AppInterface.buryCourseDetailActionLog_aroundBody6(
            (PocketCourseDetailActivity.AppInterface) state[0],
            (String) state[1],
            (JoinPoint) state[2]);
    // Whatever the body yields is dropped, so run always returns null.
    return null;
  }
}
