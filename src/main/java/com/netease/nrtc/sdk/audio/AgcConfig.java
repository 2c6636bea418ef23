/*
 * Holds automatic gain control settings by writing the four fields it inherits from its base
 * config type, either all at once in the constructor or one at a time through the setters.
 * toString simply defers to the base type.
 */
package com.netease.nrtc.sdk.audio;

import com.netease.nrtc.engine.rawapi.RtcAgcConfig;

public class AgcConfig extends RtcAgcConfig {

    /**
     * Arguments are boxed types, so each may be null and is stored exactly as given.
     */
    public AgcConfig(Integer mode, Integer compressionGainDb, Integer targetLevelDbfs, Boolean limiterEnabled) {
        this.mode = mode;
        this.compressionGainDb = compressionGainDb;
        this.targetLevelDbfs = targetLevelDbfs;
        this.limiterEnabled = limiterEnabled;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setCompressionGainBb(Integer compressionGainDb) {
        this.compressionGainDb = compressionGainDb;
    }

    public void setTargetLevelDbfs(Integer targetLevelDbfs) {
        this.targetLevelDbfs = targetLevelDbfs;
    }

    public void setLimiterEnabled(Boolean limiterEnabled) {
        this.limiterEnabled = limiterEnabled;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
