package com.netease.nrtc.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Documents the int values a field or key allows.
 */
@Target(ElementType.FIELD)
public @interface IntDef {
    /**
     * No Retention is declared, so these values can't be read by reflection at run time.
     */
    int[] value();
}
