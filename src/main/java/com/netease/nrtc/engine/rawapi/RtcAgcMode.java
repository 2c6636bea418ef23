/*
 * Three AGC mode codes (0, 1, 2), with isSupported accepting exactly those values.
 */
package com.netease.nrtc.engine.rawapi;

/**
 * AGC模式
 */
public interface RtcAgcMode {
    int kAdaptiveAnalog = 0;
    int kAdaptiveDigital = 1;
    int kFixedDigital = 2;

    static boolean isSupported(int mode) {
        return mode == kAdaptiveAnalog || mode == kAdaptiveDigital
                || mode == kFixedDigital;
    }
}
