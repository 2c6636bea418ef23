package com.netease.nrtc.video.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.netease.nrtc.base.Trace;

/**
 * MediaCodec look-ups shared by the hardware codec helpers.
 */
public class VideoCodecHelper {

    /**
     * Byte-buffer color formats the native side can read.
     */
    public static final int[] supportedColorFormats = {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar,
            0x7FA30C04, // COLOR_QCOM_FormatYUV420PackedSemiPlanar64x32Tile2m8ka
    };

    /**
     * Returns null when no codec of that name can be created.
     */
    public static MediaCodec createCodec(String name) {
        // Any creation failure is logged and turned into null, so callers must check for null.
        try {
            return MediaCodec.createByCodecName(name);
        } catch (Exception e) {
            Trace.error("VideoCodecHelper", "create codec " + name + " failed: " + e);
            return null;
        }
    }

    public static MediaCodecInfo[] listCodecInfos() {
        try {
            // Returns null, not an empty array, when the list cannot be read.
            return new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isSupportedCodec(MediaCodecInfo info, VideoCodecType type) {
        for (String mime : info.getSupportedTypes()) {
            // MIME types are compared ignoring case.
            if (mime.equalsIgnoreCase(type.mimeType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first of the codec's color formats that is in the supported list, or null.
     */
    public static Integer findColorFormat(int[] supported, MediaCodecInfo.CodecCapabilities capabilities) {
        // The codec's own order decides: if it lists SemiPlanar before Planar, SemiPlanar is
        // returned even though Planar comes first in supported.
        for (int color : capabilities.colorFormats) {
            for (int s : supported) {
                if (color == s) {
                    return color;
                }
            }
        }
        return null;
    }
}
