/*
 * Binds presenters to lifecycle methods through AspectJ weaving. The method() pointcut matches
 * executions of any onCreate or onDestroy inside a type annotated with AOPMvpIntercept. The after
 * advice then acts on targets that implement MvpDelegateCallback. After onCreate it creates a
 * presenter and attaches the view, and after onDestroy it detaches and destroys the current
 * presenter. Other targets are only logged.
 */
package com.iflytek.elpmobile.framework.mvp.aop;

import android.text.TextUtils;
import android.util.Log;

import com.iflytek.elpmobile.framework.mvp.delegate.MvpDelegateCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.CodeSignature;

/**
 *
 * 功    能：MVP AOP代理，在带 AOPMvpIntercept 注解的类的 onCreate/onDestroy 之后绑定或释放 Presenter
 **/
@Aspect
public class MvpTraceAspect {

    private static final String POINTCUT_METHOD =
            "(execution(* *..*.onCreate(..)) || execution(* *..*.onDestroy(..)))"
                    +" && withinAnnotatedClass()";

    @Pointcut("within(@com.iflytek.elpmobile.framework.mvp.aop.AOPMvpIntercept *)")
    public void withinAnnotatedClass(){}


    @Pointcut("execution(!synthetic * *(..)) && withinAnnotatedClass()")
    public void methodInsideAnnotatedType(){}

    @Pointcut("execution(!synthetic *.new(..)) && withinAnnotatedClass()")
    public void constructorInsideAnnotatedType(){}


    @Pointcut(POINTCUT_METHOD)
    public void method(){}

    @Pointcut("execution(@com.iflytek.elpmobile.framework.mvp.aop.AOPMvpIntercept *.new(..)) || constructorInsideAnnotatedType()")
    public void constructor(){}

    @Before("method()")
    public void onMethodBefore(JoinPoint joinPoint){
    }

    /**
     * Proceeds unchanged and returns the original result, so the woven method behaves as if it
     * were not advised.
     */
    @Around("method()")
    public Object methodExecute(ProceedingJoinPoint joinPoint) throws Throwable{

        Object result = joinPoint.proceed();

        return result;
    }


    @After("method()")
    public void onMethodAfter(JoinPoint joinPoint){

        try {

            // Every Throwable here, including one thrown from a presenter, is caught and printed,
            // so the lifecycle method's own outcome is not changed.
            CodeSignature codeSignature = (CodeSignature) joinPoint.getSignature();
            String methodName = codeSignature.getName();
            Log.e("mvptracer", "onMethodAfter:" + methodName);
            Object joinPointTarget = joinPoint.getTarget();
            if(joinPointTarget instanceof MvpDelegateCallback){
                MvpDelegateCallback target = (MvpDelegateCallback) joinPointTarget;
                if(TextUtils.equals(methodName, "onCreate")){
                    target.createPresenter().attachView(target.getMvpView());
                }else if(TextUtils.equals(methodName, "onDestroy")){
                    // Detaching comes before destroy, and getPresenter is called separately for
                    // each step.
                    target.getPresenter().detachView();
                    target.getPresenter().destroy();
                }
            }

        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }
}
