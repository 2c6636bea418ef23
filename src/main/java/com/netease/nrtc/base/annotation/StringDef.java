package com.netease.nrtc.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Documents the string values a key allows.
 */
@Target(ElementType.FIELD)
public @interface StringDef {
    /**
     * No Retention is declared, so these values can't be read by reflection at run time.
     */
    String[] value();
}
