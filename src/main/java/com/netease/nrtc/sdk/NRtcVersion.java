/*
 * Plain holder of version and build fields, all public and unset until something assigns them.
 */
package com.netease.nrtc.sdk;

/**
 * The engine's version and build information.
 */
public class NRtcVersion {
    public int versionCode;
    public String versionName;
    public String buildRevision;
    public String buildDate;
    public String buildType;
    public String buildHost;
    public String serverEnv;
    public String buildBranch;
}
