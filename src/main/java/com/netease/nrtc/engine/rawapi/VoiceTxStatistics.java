package com.netease.nrtc.engine.rawapi;

/**
 * The local user's voice sending: who and since when.
 */
public class VoiceTxStatistics extends RtcStatistics {
}
