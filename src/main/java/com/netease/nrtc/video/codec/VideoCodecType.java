package com.netease.nrtc.video.codec;

/**
 * Video codecs the hardware decoders handle; native code names them by constant name.
 */
public enum VideoCodecType {
    /**
     * Native code looks these up by constant name, so renaming one breaks that look-up.
     */
    H264("video/avc"),
    H265("video/hevc");

    private final String mimeType;

    VideoCodecType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String mimeType() {
        return mimeType;
    }
}
