/*
 * Thin wrappers over java.lang.reflect.
 */
package com.netease.nrtc.base.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * Reflection helpers.
 */
public class ReflectUtils {

    /**
     * The class's declared fields.
     */
    public static Field[] getFields(Class<?> clazz) {
        // Includes private fields but not inherited ones.
        return clazz.getDeclaredFields();
    }

    public static <A extends Annotation> A getAnnotation(Field field, Class<A> annotationClass) {
        // Returns null when the annotation is absent; only annotations with runtime retention,
        // such as ParamKey, are seen.
        return field.getAnnotation(annotationClass);
    }
}
