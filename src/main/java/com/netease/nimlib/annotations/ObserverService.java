package com.netease.nimlib.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an interface reached through NIMClient.getService; the SDK registers the observers its
 * observeXxx(Observer, boolean) methods take.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ObserverService {
}
