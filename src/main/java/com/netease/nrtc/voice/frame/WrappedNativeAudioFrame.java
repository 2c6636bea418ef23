package com.netease.nrtc.voice.frame;

import com.netease.nrtc.base.annotation.CalledByNative;

/**
 * An audio frame held in native memory; Java only hands it between the voice and transport
 * engines.
 */
@CalledByNative
public class WrappedNativeAudioFrame {
}
