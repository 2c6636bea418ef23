/*
 * Builds G.711 settings (type 2, mono, 8000 Hz). createForPtime uses 30 ms, or 240 samples, for
 * ptime up to 40, and 60 ms, or 480 samples, otherwise.
 */
package com.netease.nrtc.voice.codecs;

import com.netease.nrtc.base.Trace;

class CodecG711Inst extends CodecInst {
    private CodecG711Inst(int sampleRate, int perMs) {
        this.codecType = 2;
        this.sampleRate = sampleRate;
        this.channelCount = 1;
        this.bitrate = 0;
        this.frameSamples = (short) (this.sampleRate * perMs / 1000);
    }

    public static CodecG711Inst create60ms() {
        Trace.info("CodecG711Inst", "create codec 60ms");
        return new CodecG711Inst(8000, 60);
    }

    public static CodecG711Inst createForPtime(int ptime) {
        return ptime <= 40 ? new CodecG711Inst(8000, 30) : new CodecG711Inst(8000, 60);
    }
}
