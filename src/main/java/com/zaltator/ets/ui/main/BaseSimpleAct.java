package com.zaltator.ets.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import de.greenrobot.event.EventBus;

/**
 * <b>基础Activity</b>
 * Gives the screen a log tag and registers it with the EventBus while it lives, if it declares
 * onEvent methods.
 */
public class BaseSimpleAct extends FragmentActivity {

    protected final String LOG_TAG = getClass().getSimpleName();

    private boolean isRegisterEventBus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasOnEventMethod(getClass())) {
            EventBus.getDefault().register(this);
            isRegisterEventBus = true;
        }
    }

    @Override
    protected void onDestroy() {
        if (isRegisterEventBus) {
            EventBus.getDefault().unregister(this);
            isRegisterEventBus = false;
        }
        super.onDestroy();
    }

    /**
     * Whether EventBus 2.4 finds a subscriber method in the class: a public, non-static method
     * whose name starts with "onEvent" and which takes one argument. EventBus.register throws for
     * a class without one.
     */
    static boolean hasOnEventMethod(Class<?> clazz) {
        while (clazz != null) {
            String name = clazz.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                break;
            }
            for (Method method : clazz.getDeclaredMethods()) {
                int modifiers = method.getModifiers();
                if (method.getName().startsWith("onEvent")
                        && Modifier.isPublic(modifiers)
                        && !Modifier.isStatic(modifiers)
                        && !Modifier.isAbstract(modifiers)
                        && !method.isBridge() && !method.isSynthetic()
                        && method.getParameterTypes().length == 1) {
                    return true;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    }
}
