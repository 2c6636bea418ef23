/*
 * Translates integer codes between two numbering schemes: network type codes in both directions,
 * and audio sample rates in hertz to a small code. The two net-type methods are exact inverses
 * over their four mapped values (20↔2, 30↔12, 40↔1, 50↔11). Any other input maps to 0 in either
 * direction.
 */
package com.netease.nrtc.internal;

public class CodeMapper {

    public static int toInternalNetType(int externalNetType) {
        int nettype = 0;
        switch (externalNetType) {
            case 20:
                nettype = 2;
                break;
            case 30:
                nettype = 12;
                break;
            case 40:
                nettype = 1;
                break;
            case 50:
                nettype = 11;
                break;
            default:
                nettype = 0;
                break;
        }
        return nettype;
    }

    public static int toExternalNetType(int internalNetType) {
        int netType = 0;
        switch (internalNetType) {
            case 1:
                netType = 40;
                break;
            case 2:
                netType = 20;
                break;
            case 11:
                netType = 50;
                break;
            case 12:
                netType = 30;
                break;
            default:
                netType = 0;
                break;
        }
        return netType;
    }

    /**
     * 16000 shares the default branch, so any unlisted rate also yields 1; for example 44100
     * returns 1 rather than failing.
     */
    public static int sampleRateToCode(int sampleRate) {
        switch (sampleRate) {
            case 48000:
                return 0;

            case 16000:
            default:
                return 1;

            case 8000 :
                return 2;
        }
    }
}
