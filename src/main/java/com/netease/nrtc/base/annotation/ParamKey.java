package com.netease.nrtc.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a parameter key constant: its value type, the allowed values (none: any of the type),
 * whether it may change during a session, who may use it and whether it may be written.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamKey {
    /**
     * Kept at run time, so code can read these settings through reflection.
     */
    Class<?> type();

    /**
     * An empty list allows any value of type. The same rule holds for stringValues.
     */
    int[] intValues() default {};

    String[] stringValues() default {};

    boolean runtimeSupported();

    Privilege privilege();

    AccessPolicy access();
}
