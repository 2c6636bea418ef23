/*
 * Maps each statistic annotation found at runtime to a matching typed value holder, copying over
 * its name and default. This lets callers build holders generically from reflected annotations.
 */
package com.netease.nrtc.monitor.statistics.anno;

import java.lang.annotation.Annotation;

/**
 * 创建Statistic属性工厂
 */
public class StatisticDefineFactory {


    /**
     * Tests the annotation against the six statistic annotation types in turn. Any other
     * annotation, or null, yields null, so callers must check the result.
     */
    public static StatisticDefineValue create(Annotation annotation) {
        StatisticDefineValue value = null;
        if (annotation instanceof StatisticDefineInt) {
            StatisticDefineInt anno = (StatisticDefineInt) annotation;
            value = new StatisticIntValue(anno.name(), anno.defaultValue());
        } else if (annotation instanceof StatisticDefineBoolean) {
            StatisticDefineBoolean anno = (StatisticDefineBoolean) annotation;
            value = new StatisticBooleanValue(anno.name(), anno.defaultValue());
        } else if (annotation instanceof StatisticDefineLong) {
            StatisticDefineLong anno = (StatisticDefineLong) annotation;
            value = new StatisticLongValue(anno.name(), anno.defaultValue());
        } else if (annotation instanceof StatisticDefineString) {
            StatisticDefineString anno = (StatisticDefineString) annotation;
            value = new StatisticStringValue(anno.name(), anno.defaultValue());
        } else if (annotation instanceof StatisticDefineFloat) {
            StatisticDefineFloat anno = (StatisticDefineFloat) annotation;
            value = new StatisticFloatValue(anno.name(), anno.defaultValue());
        } else if (annotation instanceof StatisticDefineInts) {
            StatisticDefineInts anno = (StatisticDefineInts) annotation;
            // For the Ints annotation, defaultValue is passed in as the holder's output mode
            // rather than a default array, and the holder's default stays null.
            value = new StatisticIntsValue(anno.name(), anno.defaultValue());
        }
        return value;
    }
}
