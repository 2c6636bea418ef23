/*
 * Runtime-retained method annotation giving a Boolean statistic's name and default, which
 * StatisticDefineFactory turns into a StatisticBooleanValue.
 */
package com.netease.nrtc.monitor.statistics.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.netease.nrtc.base.annotation.CalledByNative;

/**
 * 用于标注一个Boolean型字段
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@CalledByNative
public @interface StatisticDefineBoolean {
    String name();

    boolean defaultValue();
}
