/*
 * Gathers static voice setup helpers: switches for forced software effects and for device effects,
 * both delegating to AudioEffectsPolicy; choice of a codec index from settings or device level;
 * and construction of a CodecInst whose bitrate, FEC, DTX and complexity come from the caller and
 * the device.
 */
package com.netease.nrtc.voice.config;

import com.netease.nrtc.engine.rawapi.RtcAudioCodec;
import com.netease.nrtc.engine.target.EngineState;
import com.netease.nrtc.settings.AudioSettingKeys;
import com.netease.nrtc.settings.AudioSettings;
import com.netease.nrtc.utility.DeviceLevelUtil;
import com.netease.nrtc.voice.codecs.CodecInst;
import com.netease.nrtc.voice.device.AudioEffectsPolicy;

public class CodecFactory {

    public static final int[] EMPTY_CODEC_IDS = {};
    public static final int[] DEFAULT_CODEC_IDS = {1, 2};

    /**
     * These three read the forced-software flags, while the isDevice methods below read the device
     * effect flags.
     */
    public static boolean isAecEnabled() {
        return AudioEffectsPolicy.isSoftwareAecForced();
    }

    public static boolean isAgcEnabled() {
        return AudioEffectsPolicy.isSoftwareAgcForced();
    }

    public static boolean isNsEnabled() {
        return AudioEffectsPolicy.isSoftwareNsForced();
    }

    public static void setAecEnabled(boolean enabled) {
        AudioEffectsPolicy.setSoftwareAecForced(enabled);
    }

    public static void setAgcEnabled(boolean enabled) {
        AudioEffectsPolicy.setSoftwareAgcForced(enabled);
    }

    public static void setNsEnabled(boolean enabled) {
        AudioEffectsPolicy.setSoftwareNsForced(enabled);
    }

    public static boolean isDeviceAecEnabled() {
        return AudioEffectsPolicy.isAecEnabled();
    }

    public static boolean isDeviceNsEnabled() {
        return AudioEffectsPolicy.isNsEnabled();
    }

    public static boolean isDeviceAgcEnabled() {
        return AudioEffectsPolicy.isAgcEnabled();
    }

    public static void setDeviceNsEnabled(boolean enabled) {
        AudioEffectsPolicy.setNsEnabled(enabled);
    }

    public static void setDeviceAecEnabled(boolean enabled) {
        AudioEffectsPolicy.setAecEnabled(enabled);
    }

    public static void setDeviceAgcEnabled(boolean enabled) {
        AudioEffectsPolicy.setAgcEnabled(enabled);
    }

    /**
     * 选择优先使用的codec
     *
     * @return codec的应该的<code>CODEC_ID</code>
     */
    public static int selectCodecIndex(boolean device) {
        // An explicit CODEC_NAME setting takes precedence and is mapped through
        // RtcAudioCodec.codecIndex.
        if (AudioSettings.has(AudioSettingKeys.CODEC_NAME)) {
            return RtcAudioCodec.codecIndex((String) AudioSettings.get(AudioSettingKeys.CODEC_NAME));
        }
        if (device) {
            // Device level 1 gives 5, and any other level gives 4.
            return DeviceLevelUtil.getDeviceLevel() == 1 ? 5 : 4;
        }
        // Parsed from strings: 52 at device level 1 and 452 otherwise.
        return DeviceLevelUtil.getDeviceLevel() == 1 ? Integer.parseInt("52") : Integer.parseInt("452");
    }

    /**
     * 选择优先使用的codec
     *
     * @return codec的应该的<code>CODEC_ID</code>
     */
    public static int selectFallbackCodecIndex(boolean device) {
        // Same order of decisions as above: the setting first, then the device flag, then the
        // device level.
        if (AudioSettings.has(AudioSettingKeys.CODEC_NAME)) {
            return RtcAudioCodec.codecIndex((String) AudioSettings.get(AudioSettingKeys.CODEC_NAME));
        }
        if (device) {
            return DeviceLevelUtil.getDeviceLevel() == 1 ? 5 : 4;
        }
        return DeviceLevelUtil.getDeviceLevel() == 1 ? Integer.parseInt("52") : Integer.parseInt("452");
    }

    public static CodecInst createCodec(int codecType, int ptime, int bitrate, boolean light,
            boolean audio, boolean fec, boolean dtx) {
        CodecInst codec;
        // A positive ptime selects by packet time; zero or a negative value uses each type's
        // default frame length.
        if (ptime > 0) {
            // The audio argument is passed on as music.
            codec = CodecInst.createByTypeAndPtime(codecType, ptime, light, audio);
        } else {
            codec = CodecInst.createByType(codecType, light, audio);
        }
        // An unknown type falls back to the default codec, and the caller's values below then
        // overwrite whatever the subclass chose, including the Opus bitrate.
        if (codec == null) {
            codec = CodecInst.createDefault();
        }
        codec.bitrate = bitrate;
        codec.enableFec = fec;
        codec.useDtx = dtx;
        // Complexity follows device level: 1 gives 0, 2 gives 3, and any other level gives 5.
        switch (DeviceLevelUtil.getDeviceLevel()) {
        case 1:
            codec.complexity = 0;
            break;
        case 2:
            codec.complexity = 3;
            break;
        default:
            codec.complexity = 5;
            break;
        }
        // This overrides the level choice: a level 3 device gets 5 above, then 0 here whenever
        // networkAvailable is set.
        if (EngineState.networkAvailable) {
            codec.complexity = 0;
        }
        return codec;
    }
}
