package com.netease.nimlib.config;

/**
 * The SDK's deployment settings, from Java system properties.
 */
public class SdkConfig {

    /**
     * Where runtime error reports go (the setting "nim.report.url"); none, so no reports, when unset.
     */
    public static String getReportUrl() {
        // Read on every call, so a property set later takes effect.
        return System.getProperty("nim.report.url");
    }
}
