/*
 * Builds iLBC-class settings (type 5, mono, 8000 Hz), where frameSamples = 8000 * ms / 1000, so 30
 * ms gives 240 and 60 ms gives 480. createForPtime uses 30 ms up to a ptime of 40 and 60 ms above
 * it.
 */
package com.netease.nrtc.voice.codecs;

import com.netease.nrtc.base.Trace;

class CodecILBCInst extends CodecInst {
    private CodecILBCInst(int sampleRate, int perMs) {
        this.codecType = 5;
        this.sampleRate = sampleRate;
        this.channelCount = 1;
        this.bitrate = 0;
        this.frameSamples = (short) (this.sampleRate * perMs / 1000);
    }

    public static CodecILBCInst create30ms() {
        Trace.info("CodecILBCInst", "create codec 30ms");
        return new CodecILBCInst(8000, 30);
    }

    public static CodecILBCInst create60ms() {
        Trace.info("CodecILBCInst", "create codec 60ms");
        return new CodecILBCInst(8000, 60);
    }

    public static CodecILBCInst createForPtime(int ptime) {
        return ptime <= 40 ? create30ms() : create60ms();
    }
}
