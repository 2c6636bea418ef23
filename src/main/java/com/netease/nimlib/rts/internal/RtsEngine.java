package com.netease.nimlib.rts.internal;

/**
 * The data tunnel's engine: logs into the session's channel and sends data to its members.
 */
public interface RtsEngine {

    boolean start(RtsEngineParams params);

    void stop();

    void release();

    void reconnect();

    /**
     * Sends length bytes of data to the member with that uid. Returns false when nothing was sent.
     */
    boolean send(byte[] data, int length, long uid);
}
