/*
 * Builds G.722 settings (type 3, mono, 16000 Hz), where frameSamples = 16000 * ms / 1000, so 30 ms
 * gives 480 and 60 ms gives 960. createForPtime uses 30 ms up to a ptime of 40 and 60 ms above it.
 */
package com.netease.nrtc.voice.codecs;

import com.netease.nrtc.base.Trace;

class CodecG722Inst extends CodecInst {
    private CodecG722Inst(int sampleRate, int perMs) {
        this.codecType = 3;
        this.sampleRate = sampleRate;
        this.channelCount = 1;
        this.bitrate = 0;
        this.frameSamples = (short) (this.sampleRate * perMs / 1000);
    }

    public static CodecG722Inst create30ms() {
        Trace.info("CodecG722Inst", "create codec 30ms");
        return new CodecG722Inst(16000, 30);
    }

    public static CodecG722Inst create60ms() {
        Trace.info("CodecG722Inst", "create codec 60ms");
        return new CodecG722Inst(16000, 60);
    }

    public static CodecG722Inst createForPtime(int ptime) {
        return ptime <= 40 ? create30ms() : create60ms();
    }
}
