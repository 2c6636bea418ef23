package com.netease.nrtc.engine.rawapi;

/**
 * Automatic gain control settings; a null field keeps the engine's default.
 */
public class RtcAgcConfig {
    /**
     * Boxed types, so null can mean "not set" and leave the engine default in place.
     */
    protected Integer mode;
    protected Integer compressionGainDb;
    protected Integer targetLevelDbfs;
    protected Boolean limiterEnabled;

    @Override
    public String toString() {
        return "AgcConfig{mode=" + mode + ", compressionGainDb=" + compressionGainDb
                + ", targetLevelDbfs=" + targetLevelDbfs + ", limiterEnabled=" + limiterEnabled + "}";
    }
}
