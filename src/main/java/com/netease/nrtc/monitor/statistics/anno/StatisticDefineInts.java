/*
 * Runtime-retained method annotation naming an int-array statistic. StatisticDefineFactory passes
 * its defaultValue to StatisticIntsValue as the JSON output mode.
 */
package com.netease.nrtc.monitor.statistics.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.netease.nrtc.base.annotation.CalledByNative;

/**
 * 用于标注多个整型字段
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@CalledByNative
public @interface StatisticDefineInts {
    String name();

    /**
     * 0:平铺
     * 1:打包为JSONArray
     */
    int defaultValue();
}
