package com.netease.nimlib.biz.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The service id and command id (as text) of the packets a Response class reads.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ResponseCommand {
    int service();

    /**
     * Must parse as an int; only its low 8 bits count.
     */
    String command();
}
