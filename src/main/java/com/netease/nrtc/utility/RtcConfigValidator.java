/*
 * Rejects an RtcConfig with a non-positive userId, a null or empty turn collection, or a zero
 * channel, throwing IllegalArgumentException for the first failed check in that order, and logs
 * the config only when all checks pass.
 */
package com.netease.nrtc.utility;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.rawapi.RtcConfig;

public class RtcConfigValidator {

    public static void validate(RtcConfig config) {
        if (config.userId <= 0) {
            throw new IllegalArgumentException("RtcConfig invalid [id]");
        }
        if (config.turn == null || config.turn.size() == 0) {
            throw new IllegalArgumentException("RtcConfig invalid [turn]");
        }
        if (config.channel == 0) {
            throw new IllegalArgumentException("RtcConfig invalid [channel]");
        }
        Trace.info("RtcConfigUtil", config.toString());
    }
}
