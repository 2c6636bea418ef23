package com.netease.nimlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type or field as part of the SDK's public API.
 */
@Retention(RetentionPolicy.CLASS)
public @interface PublicApi {
}
