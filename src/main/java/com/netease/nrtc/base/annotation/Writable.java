package com.netease.nrtc.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Documents a parameter key the application may write.
 */
@Target(ElementType.FIELD)
public @interface Writable {
}
