package com.netease.nrtc.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Documents a parameter key kept out of the public documentation.
 */
@Target(ElementType.FIELD)
public @interface Hide {
}
