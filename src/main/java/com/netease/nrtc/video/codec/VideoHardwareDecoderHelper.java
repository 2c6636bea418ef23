/*
 * Chooses which MediaCodec decoder, color format and configure flags to use for H264 or H265, and
 * builds VideoHardwareDecoder instances from that choice. A decoder named in settings takes
 * precedence. Otherwise, unless settings blacklist H264, the platform codec list is scanned for
 * the first decoder that passes the type, color-format and vendor-prefix checks. Nothing is found
 * below KitKat. The enable and disable calls only change a static set that isHardwareH264Enabled
 * consults.
 */
package com.netease.nrtc.video.codec;

import android.media.MediaCodecInfo;
import android.os.Build;

import com.netease.nrtc.base.ArrayUtils;
import com.netease.nrtc.base.BuildVersionChecks;
import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.annotation.CalledByNative;
import com.netease.nrtc.settings.AudioSettingKeys;
import com.netease.nrtc.settings.AudioSettings;

import java.util.HashSet;
import java.util.Set;

@CalledByNative
public class VideoHardwareDecoderHelper extends VideoCodecHelper {
    /**
     * Holds mime type strings; in the code here it is read only by isHardwareH264Enabled, so it
     * does not stop createDecoder.
     */
    private static Set<String> disabledMimeTypes = new HashSet<>();

    public static void disableHardwareH264() {
        Trace.info("VideoHardwareDecoderHelper", "HW H264 decoding is disabled");
        disabledMimeTypes.add(VideoCodecType.H264.mimeType());
    }

    public static void enableHardwareH264() {
        Trace.info("VideoHardwareDecoderHelper", "HW H264 decoding is enabled");
        disabledMimeTypes.remove(VideoCodecType.H264.mimeType());
    }

    public static boolean hasHardwareH264Decoder() {
        // Searches in byte-buffer mode, so a settings-named decoder also needs a supported color
        // format to count.
        return findDecoderConfig(VideoCodecType.H264, false) != null;
    }

    public static boolean isHardwareH264Enabled() {
        return !disabledMimeTypes.contains(VideoCodecType.H264.mimeType()) && hasHardwareH264Decoder();
    }

    @CalledByNative
    public static VideoHardwareDecoder createDecoder(String typeName, boolean textureEnabled, long nativeObject, long threadId) {
        final VideoCodecType type = VideoCodecType.valueOf(typeName);
        final DecoderConfig config = findDecoderConfig(type, textureEnabled);
        if (config == null) {
            return null;
        }
        return new VideoHardwareDecoder(config.name, type, config.color, config.flags, nativeObject, threadId);
    }

    private static DecoderConfig findDecoderConfig(VideoCodecType type, boolean surfaceDecoding) {
        if (!BuildVersionChecks.isAtLeastKitKat()) {
            return null;
        }

        // A settings-named decoder is returned before the blacklist is checked, so it bypasses it.
        DecoderConfig compatConfig = findCompatDecoderConfig(type, surfaceDecoding);
        if (compatConfig != null) {
            Trace.info("VideoHardwareDecoderHelper", "Found compat decoder "+ compatConfig.name
                    + ". Color: 0x" + Integer.toHexString(compatConfig.color) + ". Surface: " + surfaceDecoding);
            return compatConfig;
        }

        if (isH264Blacklisted(type)) {
            Trace.info("VideoHardwareDecoderHelper", "Model: " + Build.MODEL + " has black listed hw decoder.");
            return null;
        }

        MediaCodecInfo[] infos = listCodecInfos();
        if (infos == null) {
            Trace.info("VideoHardwareDecoderHelper", "Cannot retrieve codec info.");
            return null;
        }

        // Returns the first accepted decoder in the platform's list order, skipping encoders.
        for (MediaCodecInfo info : infos) {
            if (info == null || isEncoder(info)) {
                continue;
            }
            DecoderConfig foundConfig = findDecoderForCodec(info, type);
            if (foundConfig != null) {
                Trace.info("VideoHardwareDecoderHelper", "Found target decoder "+ foundConfig.name + ". Color: 0x" + Integer.toHexString(foundConfig.color));
                return foundConfig;
            }
        }

        return null;
    }

    /**
     * Reads the decoder name, color and flags from settings; H265 leaves flags null and any other
     * type leaves the name null, so it returns null. In surface mode the color may stay -1, which
     * matters little because the decoder sets no color format when a surface is used.
     */
    private static DecoderConfig findCompatDecoderConfig(VideoCodecType type, boolean surface) {
        String decoderName = null;
        Integer flags = null;
        int color = -1;

        switch (type) {
            case H264:
                decoderName = (String) AudioSettings.get(AudioSettingKeys.H264_DECODER_NAME);
                color =AudioSettings.getInt(AudioSettingKeys.H264_COLOR_FORMAT, -1);
                flags = (Integer) AudioSettings.get(AudioSettingKeys.H264_DECODE_FLAGS);
                break;
            case H265:
                decoderName = (String) AudioSettings.get(AudioSettingKeys.H265_DECODER_NAME);
                color = AudioSettings.getInt(AudioSettingKeys.H265_COLOR_FORMAT, -1);
                break;
        }

        if (surface) {
            // only decoder name is required
            if (StringUtils.isNotEmpty(decoderName)) {
                return new DecoderConfig(decoderName, color, flags);
            }
        } else {
            // we need to check color format if it's not Surface decoding
            if (StringUtils.isNotEmpty(decoderName) && ArrayUtils.contains(supportedColorFormats, color)) {
                return new DecoderConfig(decoderName, color, flags);
            }
        }

        return null;
    }

    /**
     * Only H264 can be blacklisted, and the default is false.
     */
    private static boolean isH264Blacklisted(VideoCodecType type) {
        boolean blacklisted = false;

        switch (type) {
            case H264:
                blacklisted = AudioSettings.getBoolean(AudioSettingKeys.H264_BLACKLISTED, false);
                break;
        }

        return blacklisted;
    }

    private static boolean isEncoder(MediaCodecInfo info) {
        return info != null && info.isEncoder();
    }

    /**
     * The scan always requires a supported color format, even when surface decoding was requested.
     * An exception while reading capabilities leaves foundColor null, so the codec is rejected.
     */
    private static DecoderConfig findDecoderForCodec(MediaCodecInfo info, VideoCodecType type) {
        if (isSupportedCodec(info, type)) {
            Integer foundColor = null;

            try {
                MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type.mimeType());
                foundColor = findColorFormat(supportedColorFormats, capabilities);
            } catch (Exception e) {
                Trace.warn("VideoHardwareDecoderHelper", "isSupportedCodec failed:" + e);
            }

            if (foundColor != null && hasSupportedVendorPrefix(info, type)) {
                // Flags are null for scanned decoders, which the decoder treats as 0.
                return new DecoderConfig(info.getName(), foundColor, null);
            }
        }

        return null;
    }

    // Only decoders with these vendor prefixes are accepted
    private static boolean hasSupportedVendorPrefix(MediaCodecInfo info, VideoCodecType type) {
        boolean passed = false;
        String name = info.getName();

        // H264 accepts three vendor prefixes and H265 one; any other type is never accepted.
        switch (type) {
            case H264:
                passed = name.startsWith("OMX.qcom.")
                        || name.startsWith("OMX.Exynos.")
                        || name.startsWith("OMX.sprd.");
                break;
            case H265:
                passed = name.startsWith("OMX.qcom.");
                break;
        }

        return passed;
    }

    /**
     * Hold the result of finding decoder
     */
    static class DecoderConfig {
        /**
         * The decoder's codec name, color format (-1 when settings give none) and configure flags
         * (possibly null).
         */
        final String name;
        final int color;
        final Integer flags;

        DecoderConfig(String name, int color, Integer flags) {
            this.name = name;
            this.color = color;
            this.flags = flags;
        }
    }
}
