package com.netease.nrtc.settings;

/**
 * Names of the compatibility settings held by {@link AudioSettings}.
 */
public class AudioSettingKeys {
    /** Voice codec to use: "g711", "ilbc", "g722" or "opus". */
    public static final String CODEC_NAME = "codec_name";
    /** Audio MIME types the file decoder must not use (list). */
    public static final String EXCLUDED_MIME_TYPES = "excluded_mime_types";
    /**
     * These names must match the keys in the JSON given to AudioSettings.init.
     */
    public static final String AEC_BLACKLIST = "aec_blacklist";
    public static final String NS_BLACKLIST = "ns_blacklist";
    public static final String AGC_BLACKLIST = "agc_blacklist";
    public static final String AEC_MASK = "aec_mask";
    public static final String NS_MASK = "ns_mask";
    public static final String AGC_MASK = "agc_mask";
    public static final String H264_DECODER_NAME = "h264_decoder_name";
    public static final String H264_COLOR_FORMAT = "h264_color_format";
    public static final String H264_DECODE_FLAGS = "h264_decode_flags";
    public static final String H264_BLACKLISTED = "h264_blacklisted";
    public static final String H265_DECODER_NAME = "h265_decoder_name";
    public static final String H265_COLOR_FORMAT = "h265_color_format";
}
