package com.netease.nrtc.voice.device;

import android.annotation.TargetApi;
import android.media.audiofx.AudioEffect;
import android.os.Build;

import com.netease.nrtc.base.ArrayUtils;
import com.netease.nrtc.base.BuildVersionChecks;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.settings.AudioSettingKeys;
import com.netease.nrtc.settings.AudioSettings;

import java.util.UUID;

/** Defines a device dependent policy for controlling effects. */
public class AudioEffectsPolicy {
    private static final String TAG = "AudioEffectsPolicy";
    private static final UUID aecUuid = UUID.fromString("");
    private static final UUID nsUuid = UUID.fromString("");
    private static final UUID agcUuid = UUID.fromString("");

    // Contains implementation specific information about audio effects supported by the platform
    // effect implementation. Will be null if the retrieval fails.
    private static AudioEffect.Descriptor[] descriptorCache = null;

    // Contains default preference for usage of acoustic echo canceler (AEC), noise suppressor (NS),
    // automatic gain control (AGC), and custom audio effects.
    private static boolean aecEnabled = true;
    private static boolean nsEnabled = true;
    private static boolean agcEnabled = true;
    private static boolean customEffectsEnabled = false;

    // Software effects are not forced by default.
    private static boolean softwareAecForced = false;
    private static boolean softwareNsForced = false;
    private static boolean softwareAgcForced = false;

    public static synchronized void setAecEnabled(boolean enable) {
        AudioEffectsPolicy.aecEnabled = enable;
    }

    public static synchronized void setNsEnabled(boolean enable) {
        AudioEffectsPolicy.nsEnabled = enable;
    }

    public static synchronized void setAgcEnabled(boolean enable) {
        AudioEffectsPolicy.agcEnabled = enable;
    }

    public static synchronized boolean isAecEnabled() {
        if (!aecEnabled) {
            Trace.debug(TAG, "Overriding default behavior; now disable AEC!");
        }
        return aecEnabled;
    }

    public static synchronized boolean isNsEnabled() {
        if (!nsEnabled) {
            Trace.debug(TAG, "Overriding default behavior; now disable NS!");
        }
        return nsEnabled;
    }

    public static synchronized boolean isAgcEnabled() {
        if (!agcEnabled) {
            Trace.debug(TAG, "Overriding default behavior; now disable AGC!");
        }
        return agcEnabled;
    }

    public static synchronized boolean isCustomEffectsEnabled() {
        return customEffectsEnabled;
    }

    public static synchronized void setSoftwareAgcForced(boolean enable) {
        AudioEffectsPolicy.softwareAgcForced = enable;
    }

    public static synchronized void setSoftwareAecForced(boolean enable) {
        AudioEffectsPolicy.softwareAecForced = enable;
    }

    public static synchronized void setSoftwareNsForced(boolean enable) {
        AudioEffectsPolicy.softwareNsForced = enable;
    }

    public static synchronized boolean isSoftwareAecForced() {
        if (softwareAecForced) {
            Trace.info(TAG, "Overriding default behavior; now using Software AEC!");
        }
        return softwareAecForced;
    }

    public static synchronized boolean isSoftwareNsForced() {
        if (softwareNsForced) {
            Trace.info(TAG, "Overriding default behavior; now using Software NS!");
        }
        return softwareNsForced;
    }

    public static synchronized boolean isSoftwareAgcForced() {
        if (softwareAgcForced) {
            Trace.info(TAG, "Overriding default behavior; now using Software AGC!");
        }
        return softwareAgcForced;
    }

    /** Returns true if platform has support for HW accelerated acoustic echo cancellation. */
    public static boolean isHardwareAecSupported() {
        return (BuildVersionChecks.isJellyBeanOrLater() && hasAecEffect());
    }

    /** Returns true if platform has support for HW accelerated noise suppression. */
    public static boolean isHardwareNsSupported() {
        return (BuildVersionChecks.isJellyBeanOrLater() && hasNsEffect());
    }

    /** Returns true if platform has support for HW accelerated automatic gain control. */
    public static boolean isHardwareAgcSupported() {
        return (BuildVersionChecks.isJellyBeanOrLater() && hasAgcEffect());
    }

    private static boolean isAecBlacklisted() {
        boolean blacklisted = false;
        if (AudioSettings.has(AudioSettingKeys.AEC_BLACKLIST)) {
            blacklisted = AudioSettings.getBoolean(AudioSettingKeys.AEC_BLACKLIST, false);
        }
        if (blacklisted) {
            Trace.warn(TAG, Build.MODEL + " is blacklisted for HW AEC usage!");
        }
        return blacklisted;
    }

    private static boolean isNsBlacklisted() {
        boolean blacklisted = false;
        if (AudioSettings.has(AudioSettingKeys.NS_BLACKLIST)) {
            blacklisted = AudioSettings.getBoolean(AudioSettingKeys.NS_BLACKLIST, false);
        }
        if (blacklisted) {
            Trace.warn(TAG, Build.MODEL + " is blacklisted for HW NS usage!");
        }
        return blacklisted;
    }

    private static boolean isAgcBlacklisted() {
        boolean blacklisted = false;
        if (AudioSettings.has(AudioSettingKeys.AGC_BLACKLIST)) {
            blacklisted = AudioSettings.getBoolean(AudioSettingKeys.AGC_BLACKLIST, false);
        }
        if (blacklisted) {
            Trace.warn(TAG, Build.MODEL + " is blacklisted for HW AGC usage!");
        }
        return blacklisted;
    }

    /*
     * The method checks the native audio descriptors for the known AGC implementation.
     */
    @TargetApi(18)
    private static boolean hasAgcDescriptor() {
        final AudioEffect.Descriptor[] descriptors = queryEffectDescriptors();
        for (AudioEffect.Descriptor d : descriptors) {
            if (d.type.equals(AudioEffect.EFFECT_TYPE_AGC) && d.uuid.equals(agcUuid)) {
                return true;
            }
        }
        return false;
    }

    /*
     * The method checks the native audio descriptors for the known AEC implementation.
     */
    @TargetApi(18)
    private static boolean hasAecDescriptor() {
        final AudioEffect.Descriptor[] descriptors = queryEffectDescriptors();
        for (AudioEffect.Descriptor d : descriptors) {
            if (d.type.equals(AudioEffect.EFFECT_TYPE_AEC) && d.uuid.equals(aecUuid)) {
                return true;
            }
        }
        return false;
    }

    /*
     * The method checks the native audio descriptors for the known NS implementation.
     */
    @TargetApi(18)
    private static boolean hasNsDescriptor() {
        final AudioEffect.Descriptor[] descriptors = queryEffectDescriptors();
        for (AudioEffect.Descriptor d : descriptors) {
            if (d.type.equals(AudioEffect.EFFECT_TYPE_NS) && d.uuid.equals(nsUuid)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAecMaskAllowed() {
        final int mask = AudioSettings.getInt(AudioSettingKeys.AEC_MASK, 4);
        return (mask == 0 || !((mask & 4) > 0));
    }

    private static boolean isNsMaskAllowed() {
        final int mask = AudioSettings.getInt(AudioSettingKeys.NS_MASK, 4);
        return (mask == 0 || !((mask & 4) > 0));
    }

    private static boolean isAgcMaskAllowed() {
        final int mask = AudioSettings.getInt(AudioSettingKeys.AGC_MASK, 0);
        return (mask == 0 || !((mask & 4) > 0));
    }

    private static boolean isAecMaskAllowedAlt() {
        final int mask = AudioSettings.getInt(AudioSettingKeys.AEC_MASK, 3);
        return (mask == 0 || !((mask & 3) > 0));
    }

    private static boolean isNsMaskAllowedAlt() {
        final int mask = AudioSettings.getInt(AudioSettingKeys.NS_MASK, 1);
        return (mask == 0 || !((mask & 1) > 0));
    }

    private static boolean isAgcMaskAllowedAlt() {
        final int mask = AudioSettings.getInt(AudioSettingKeys.AGC_MASK, 1);
        return (mask == 0 || !((mask & 1) > 0));
    }

    private static boolean isAecMaskZero() {
        final int mask = AudioSettings.getInt(AudioSettingKeys.AEC_MASK, 7);
        return (mask == 0);
    }

    private static boolean isNsMaskZero() {
        final int mask = AudioSettings.getInt(AudioSettingKeys.NS_MASK, 5);
        return (mask == 0);
    }

    private static boolean isAgcMaskZero() {
        final int mask = AudioSettings.getInt(AudioSettingKeys.AGC_MASK, 5);
        return (mask == 0);
    }

    /** Returns true if the device supports Acoustic Echo Cancellation (AEC). */
    @TargetApi(18)
    private static boolean hasAecEffect() {
        return hasEffectType(AudioEffect.EFFECT_TYPE_AEC);
    }

    /** Returns true if the device supports Noise Suppression (NS). */
    @TargetApi(18)
    private static boolean hasNsEffect() {
        return hasEffectType(AudioEffect.EFFECT_TYPE_NS);
    }

    /** Returns true if the device supports Automatic Gain Control (AGC). */
    @TargetApi(18)
    private static boolean hasAgcEffect() {
        return hasEffectType(AudioEffect.EFFECT_TYPE_AGC);
    }

    /** Returns true if the device supports HW AEC and the AEC should be used. */
    public static boolean canUseHardwareAcousticEchoCanceler() {
        final boolean canUse = isHardwareAecSupported()
                && !isSoftwareAecForced()
                && !isAecBlacklisted()
                && !hasAecDescriptor()
                && !isAecMaskAllowed();
        Trace.debug(TAG, "canUseHardwareAcousticEchoCanceler: " + canUse);
        return canUse;
    }

    /** Returns true if the device supports HW AGC and the AGC should be used. */
    public static boolean canUseHardwareAutomaticGainControl() {
        final boolean canUse = isHardwareAgcSupported()
                && !isSoftwareAgcForced()
                && !isAgcBlacklisted()
                && !hasAgcDescriptor()
                && !isAgcMaskAllowed();
        Trace.debug(TAG, "canUseHardwareAutomaticGainControl: " + canUse);
        return canUse;
    }

    /** Returns true if the device supports HW NS and the NS should be used. */
    public static boolean canUseHardwareNoiseSuppressor() {
        final boolean canUse = isHardwareNsSupported()
                && !isSoftwareNsForced()
                && !isNsBlacklisted()
                && !hasNsDescriptor()
                && !isNsMaskAllowed();
        Trace.debug(TAG, "canUseHardwareNoiseSuppressor: " + canUse);
        return canUse;
    }

    /** Returns true if the device supports SW AEC and the AEC should be used. */
    static boolean canUseSoftwareAcousticEchoCanceler() {
        boolean canUse = true;
        if (canUseHardwareAcousticEchoCanceler()) {
            if (isAecMaskAllowedAlt()) {
                canUse = false;
            }
        } else {
            if (isAecMaskZero()) {
                canUse = false;
            }
        }
        Trace.debug(TAG, "canUseSoftwareAcousticEchoCanceler: " + canUse);
        return canUse;
    }

    /** Returns true if the device supports SW AGC and the AGC should be used. */
    static boolean canUseSoftwareAutomaticGainControl() {
        boolean canUse = true;
        if (canUseHardwareAutomaticGainControl()) {
            if (isAgcMaskAllowedAlt()) {
                canUse = false;
            }
        } else {
            if (isAgcMaskZero()) {
                canUse = false;
            }
        }
        Trace.debug(TAG, "canUseSoftwareAutomaticGainControl: " + canUse);
        return canUse;
    }

    /** Returns true if the device supports SW NS and the NS should be used. */
    static boolean canUseSoftwareNoiseSuppressor() {
        boolean canUse = true;
        if (canUseHardwareNoiseSuppressor()) {
            if (isNsMaskAllowedAlt()) {
                canUse = false;
            }
        } else {
            if (isNsMaskZero()) {
                canUse = false;
            }
        }
        Trace.debug(TAG, "canUseSoftwareNoiseSuppressor: " + canUse);
        return canUse;
    }

    /*
     * Returns an array of AudioEffect.Descriptor objects that contain a list of available audio
     * effects. The result is cached after the first query.
     */
    private static AudioEffect.Descriptor[] queryEffectDescriptors() {
        if (descriptorCache != null) {
            return descriptorCache;
        }
        // The caching is best effort only - if this method is called from several
        // threads in parallel, they may end up doing the underlying OS call
        // multiple times.
        descriptorCache = AudioEffect.queryEffects();
        return descriptorCache;
    }

    /*
     * Returns true if an effect of the specified type is available.
     */
    private static boolean hasEffectType(UUID type) {
        final AudioEffect.Descriptor[] effects = queryEffectDescriptors();
        if (!ArrayUtils.isEmpty(effects)) {
            for (AudioEffect.Descriptor d : effects) {
                if (d.type.equals(type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
