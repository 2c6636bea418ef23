package com.netease.nimlib.sdk.rts.model;

/**
 * Local options of a session: whether the server records the data and audio tunnels.
 */
public class RTSOptions {

    private boolean recordDataTun;

    private boolean recordAudioTun;

    /**
     * Returns this so that settings can be chained. Both recording flags start false.
     */
    public RTSOptions setRecordDataTun(boolean recordDataTun) {
        this.recordDataTun = recordDataTun;
        return this;
    }

    public boolean isRecordDataTun() {
        return recordDataTun;
    }

    public boolean isRecordAudioTun() {
        return recordAudioTun;
    }
}
