package com.netease.nimlib.apt.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names a service interface of the SDK (its description).
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NIMService {
    /**
     * Read at run time, since the retention is RUNTIME.
     */
    String value();
}
