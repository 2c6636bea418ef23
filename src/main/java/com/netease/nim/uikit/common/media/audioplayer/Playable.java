package com.netease.nim.uikit.common.media.audioplayer;

/**
 * A piece of audio an audio control can play: where it is and how long it lasts (ms).
 */
public interface Playable {

    /**
     * In milliseconds.
     */
    long getDuration();

    /**
     * The source handed to AudioPlayer.
     */
    String getPath();
}
