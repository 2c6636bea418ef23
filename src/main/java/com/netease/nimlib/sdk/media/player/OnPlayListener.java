package com.netease.nimlib.sdk.media.player;

/**
 * Hears an AudioPlayer: ready, playing at a position (ms), finished, stopped early, or failed.
 */
public interface OnPlayListener {

    void onPrepared();

    void onCompletion();

    void onInterrupt();

    void onError(String error);

    /**
     * Called every 500 ms while audio plays, with the position in milliseconds.
     */
    void onPlaying(long curPosition);
}
