package com.netease.nrtc.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Documents a parameter key that may change during a session.
 */
@Target(ElementType.FIELD)
public @interface Runtime {
}
