/*
 * Builds Opus settings (type 4, mono). The first flag chooses 48000 Hz over 16000 Hz, music
 * chooses application 2 over 1, and nativeSampleRate follows the coding rate instead of the base
 * default.
 */
package com.netease.nrtc.voice.codecs;

import com.netease.nrtc.base.Trace;

class CodecOpusInst extends CodecInst {
    private CodecOpusInst(int sampleRate, int application, int perMs) {
        this.codecType = 4;
        this.sampleRate = sampleRate;
        this.channelCount = 1;
        // 48000 Hz gives 64000 and 16000 Hz gives 20000.
        this.bitrate = sampleRate > 16000 ? 64000 : 20000;
        // For example, 48000 Hz at 20 ms gives 960 samples, and 16000 Hz at 60 ms also gives 960.
        this.frameSamples = (short) (this.sampleRate * perMs / 1000);
        this.complexity = 5;
        this.application = application;
        this.useCbr = false;
        this.useDtx = true;
        this.nativeSampleRate = sampleRate;
        this.enableFec = true;
    }

    private static CodecOpusInst create20ms(boolean full, boolean music) {
        Trace.info("CodecOpusInst", "create codec 20ms, music:" + music);
        return new CodecOpusInst(full ? 48000 : 16000, music ? 2 : 1, 20);
    }

    private static CodecOpusInst create40ms(boolean full, boolean music) {
        Trace.info("CodecOpusInst", "create codec 40ms, music:" + music);
        return new CodecOpusInst(full ? 48000 : 16000, music ? 2 : 1, 40);
    }

    private static CodecOpusInst create60ms(boolean full, boolean music) {
        Trace.info("CodecOpusInst", "create codec 60ms, music:" + music);
        return new CodecOpusInst(full ? 48000 : 16000, music ? 2 : 1, 60);
    }

    /**
     * Music gets 20 ms frames and speech gets 60 ms.
     */
    static CodecOpusInst create(boolean full, boolean music) {
        if (music) {
            return create20ms(full, true);
        } else {
            return create60ms(full, false);
        }
    }

    /**
     * The light argument is passed on as full, so true selects 48000 Hz.
     */
    static CodecOpusInst createForPtime(int ptime, boolean light, boolean music) {
        if (ptime == 20) {
            return create20ms(light, music);
        } else if (ptime == 40) {
            return create40ms(light, music);
        } else if (ptime == 60) {
            return create60ms(light, music);
        } else {
            // For other values, ptime below 40 (such as 10 or 30) gives 40 ms, and above 40 (such
            // as 50 or 100) gives 60 ms.
            return ptime < 40 ? create40ms(light, music) : create60ms(light, music);
        }
    }
}
