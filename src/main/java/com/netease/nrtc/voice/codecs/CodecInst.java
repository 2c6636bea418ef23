/*
 * Holds one codec's public settings and picks a subclass by numeric type: 2 gives CodecG711Inst, 3
 * CodecG722Inst, 4 CodecOpusInst and 5 CodecILBCInst. Subclass constructors overwrite some of the
 * defaults below, and fields they leave untouched keep these values.
 */
package com.netease.nrtc.voice.codecs;

public abstract class CodecInst {
    public short codecType = 4;
    public int sampleRate = 16000;
    public short channelCount = 1;
    public int bitrate = 32000;
    public short frameSamples = 480;
    public boolean enableFec = true;
    public int application = 1;
    public int complexity = 5;
    public boolean useDtx = true;
    public boolean useCbr = false;
    public int nativeSampleRate = 48000;

    /**
     * Used when a type maps to no subclass: 8000 Hz with 480-sample frames.
     */
    public static CodecInst createDefault() {
        return CodecILBCInst.create60ms();
    }

    /**
     * Without a packet time, the G.711, G.722 and iLBC classes use 60 ms, while Opus chooses its
     * frame length from the music flag; any other type returns null.
     */
    public static CodecInst createByType(int codecType, boolean light, boolean music) {
        CodecInst codec = null;
        switch (codecType) {
            case 2:
                codec = CodecG711Inst.create60ms();
                break;
            case 3:
                codec = CodecG722Inst.create60ms();
                break;
            case 4:
                codec = CodecOpusInst.create(light, music);
                break;
            case 5:
                codec = CodecILBCInst.create60ms();
                break;
            default:
                break;
        }
        return codec;
    }

    /**
     * Returns null for unknown types; CodecFactory.createCodec replaces null with createDefault.
     */
    public static CodecInst createByTypeAndPtime(int codecType, int ptime, boolean light, boolean music) {
        CodecInst codec = null;
        switch (codecType) {
            case 2:
                codec = CodecG711Inst.createForPtime(ptime);
                break;
            case 3:
                codec = CodecG722Inst.createForPtime(ptime);
                break;
            case 4:
                codec = CodecOpusInst.createForPtime(ptime, light, music);
                break;
            case 5:
                codec = CodecILBCInst.createForPtime(ptime);
                break;
            default:
                break;
        }
        return codec;
    }
}
