/*
 * Integer codec identifiers, with nested constant groups for complexity levels 0 to 10 and the
 * speech and music application types. isSupported accepts the four known identifiers and rejects
 * Codec_Unknown. codecIndex turns a codec name into its identifier.
 */
package com.netease.nrtc.engine.rawapi;

public interface RtcAudioCodec {
    int Codec_Unknown = -1;
    int Codec_ILBC = 5;
    int Codec_G711 = 2;
    int Codec_Opus = 4;
    int Codec_G722 = 3;
    String CODEC_G711_NAME = "";
    String CODEC_G722_NAME = "";
    String CODEC_ILBC_NAME = "";
    String CODEC_OPUS_NAME = "opus";

    interface Complexity{
        int kComplexity0 = 0;
        int kComplexity1 = 1;
        int kComplexity2 = 2;
        int kComplexity3 = 3;
        int kComplexity4 = 4;
        int kComplexity5 = 5;
        int kComplexity6 = 6;
        int kComplexity7 = 7;
        int kComplexity8 = 8;
        int kComplexity9 = 9;
        int kComplexity10 = 10;
    }

    interface Application {
        int kSpeech = 1;
        int kMusic = 2;
    }

    static boolean isSupported(int codec) {
        return codec == Codec_ILBC
                || codec == Codec_G711
                || codec == Codec_Opus
                || codec == Codec_G722;
    }

    /**
     * The string switch is case-sensitive: "OPUS" or "Opus" falls to the default and yields
     * Codec_Unknown (-1). A null argument throws NullPointerException, as any Java string switch
     * does.
     */
    static int codecIndex(String codec) {
        switch (codec) {
            case "g711":
                return Codec_G711;
            case "ilbc":
                return Codec_ILBC;
            case "g722":
                return Codec_G722;
            case "opus":
                return Codec_Opus;
            default:
                return Codec_Unknown;
        }
    }
}
