/*
 * Holds a typed key-value bag of engine parameters and the static registry that validates it. On
 * first use, reflection over this class's own String constants that carry a ParamKey annotation
 * builds one shared map from each key string to its metadata: value type, allowed int or string
 * values, runtime support, privilege level and READ or WRITE access. Static helpers query that map
 * to filter keys by privilege and access. Each instance stores values in its own map only after
 * setObject checks them against that metadata. Every typed setter and both request-key setters
 * route through setObject, and the getters cast whatever was stored.
 */
package com.netease.nrtc.engine.rawapi;

import android.util.Pair;

import com.netease.nrtc.base.ArrayUtils;
import com.netease.nrtc.base.Preconditions;
import com.netease.nrtc.base.annotation.AccessPolicy;
import com.netease.nrtc.base.annotation.Hide;
import com.netease.nrtc.base.annotation.ParamKey;
import com.netease.nrtc.base.annotation.Privilege;
import com.netease.nrtc.base.reflect.ReflectUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class RtcParameters {
    /**
     * Mode strings used as allowed values for the codec-mode keys below; they have no ParamKey
     * annotation, so they never enter the key registry themselves.
     */
    public static final String MEDIA_CODEC_AUTO = "media_codec_auto";
    public static final String MEDIA_CODEC_HARDWARE = "media_codec_hardware";
    public static final String MEDIA_CODEC_SOFTWARE = "media_codec_software";

    /**
     * Allowed values for the audio-effect mode keys; like the codec modes they are plain constants
     * outside the registry.
     */
    public static final String AUDIO_EFFECT_MODE_DISABLE = "audio_effect_mode_disable";
    public static final String AUDIO_EFFECT_MODE_PLATFORM_BUILTIN_PRIORITY = "audio_effect_mode_platform_builtin_priority";
    public static final String AUDIO_EFFECT_MODE_SDK_BUILTIN_PRIORITY = "audio_effect_mode_sdk_builtin_priority";

    /**
     * Plain constants, not registered keys, since they carry no ParamKey annotation.
     */
    public static final String FEATURE_STATISTICS_CALL_CONTROL = "feature_statistics_call_control";
    public static final String FEATURE_STATISTICS_KEEP_CALLING = "feature_statistics_keep_calling";

    /**
     * 启动服务器录制功能
     */
    @ParamKey(type = Boolean.class, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_SERVER_AUDIO_RECORD = "key_server_audio_record";
    /**
     * For a Boolean key, setObject accepts a value only if it is a Boolean instance;
     * runtimeSupported false makes runtimeSupported() report false for the key.
     */
    @ParamKey(type = Boolean.class, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_SERVER_VIDEO_RECORD = "key_server_video_record";
    @ParamKey(type = Boolean.class, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_SERVER_LIVE_RECORD = "key_server_live_record";
    @ParamKey(type = Boolean.class, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_SERVER_RECORD_SPEAKER = "key_server_record_speaker";
    /**
     * intValues limits the accepted Integer to 0, 1 or 2; setObject rejects any other number, for
     * example 3, and lists the allowed set in its error message.
     */
    @ParamKey(type = Integer.class, intValues = {0, 1, 2}, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_SERVER_RECORD_MODE = "key_server_record_mode";
    /**
     * 视频参数，视频质量
     */
    @ParamKey(type = Integer.class, intValues = {1, 2, 3, 4, 6, 5, 7, 0}, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_VIDEO_QUALITY = "key_video_quality";
    @ParamKey(type = Boolean.class, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_VIDEO_DEFAULT_FRONT_CAMERA = "key_video_default_front_camera";
    /**
     * 视频参数，视频帧率
     */
    @ParamKey(type = Integer.class, intValues = {5, 8, 10, 15, 20, 25}, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_VIDEO_FRAME_RATE = "key_video_frame_rate";
    /**
     * 设置最大码率
     */
    @ParamKey(type = Integer.class, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_VIDEO_MAX_BITRATE = "key_video_max_bitrate";
    /**
     * 设置视频解码器模式
     **/
    @ParamKey(type = String.class, stringValues = {MEDIA_CODEC_AUTO, MEDIA_CODEC_HARDWARE, MEDIA_CODEC_SOFTWARE}, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_VIDEO_DECODER_MODE = "key_video_decoder_mode";
    /**
     * 设置视频编码器模式
     **/
    @ParamKey(type = String.class, stringValues = {MEDIA_CODEC_AUTO, MEDIA_CODEC_HARDWARE, MEDIA_CODEC_SOFTWARE}, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_VIDEO_ENCODER_MODE = "key_video_encoder_mode";
    @ParamKey(type = Boolean.class, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_AUDIO_HIGH_QUALITY = "key_audio_high_quality";
    /**
     * Only the four listed rates pass validation; setting 44100 throws because it is not in
     * intValues.
     */
    @ParamKey(type = Integer.class, intValues = {8000, 16000, 32000, 48000}, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_AUDIO_CAPTURE_DEFAULT_SAMPLE_RATE = "key_audio_capture_default_sample_rate";
    @ParamKey(type = Integer.class, intValues = {8000, 16000, 32000, 48000}, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_AUDIO_PLAYBACK_DEFAULT_SAMPLE_RATE = "key_audio_playback_default_sample_rate";
    /**
     * With no intValues, any Integer is accepted; setObject does not check a range.
     */
    @ParamKey(type = Integer.class, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_AUDIO_ADJUST_CAPTURED_SIGNAL_VOLUME = "key_audio_adjust_captured_signal_volume";
    @ParamKey(type = Integer.class, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_AUDIO_ADJUST_PLAYBACK_SIGNAL_VOLUME = "key_audio_adjust_playback_signal_volume";
    @ParamKey(type = Boolean.class, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_SESSION_MULTI_MODE = "key_session_multi_mode";
    /**
     * 音视频模式用户角色，可以在线设置
     */
    @ParamKey(type = Integer.class, intValues = {1, 0}, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_SESSION_MULTI_MODE_USER_ROLE = "key_session_multi_mode_user_role";
    /**
     * Values must be RtcLiveCompositingLayout instances; the check uses Class.isInstance, so
     * subclasses pass as well.
     */
    @ParamKey(type = RtcLiveCompositingLayout.class, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_SESSION_LIVE_COMPOSITING_LAYOUT = "key_session_live_compositing_layout";
    /**
     * 直播模式
     */
    @ParamKey(type = Boolean.class, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_SESSION_LIVE_MODE = "key_session_live_mode";
    /**
     * 推拉流地址，可实时更新。<br>
     */
    @ParamKey(type = String.class, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_SESSION_LIVE_URL = "key_session_live_url";
    /**
     * READ access: writeSupported returns false for this key and getWritableKeys drops it, while
     * the readable-key queries still list it as a PUBLIC key.
     */
    @ParamKey(type = Boolean.class, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.READ)
    public static final String KEY_VIDEO_SUPPORTED_HW_ENCODER = "key_video_supported_hw_encoder";
    @ParamKey(type = Boolean.class, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.READ)
    public static final String KEY_VIDEO_SUPPORTED_HW_DECODER = "key_video_supported_hw_decoder";
    @ParamKey(type = Boolean.class, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_VIDEO_TRANSPORT_MIRROR = "key_video_transport_mirror";
    @ParamKey(type = Boolean.class, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_VIDEO_LOCAL_PREVIEW_MIRROR = "key_video_local_preview_mirror";
    @Deprecated
    @ParamKey(type = Boolean.class, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_AUDIO_EXTERNAL_CAPTURE = "key_audio_external_capture";
    /**
     * The order of intValues does not matter to validation, which tests membership only, but it
     * appears unchanged in the error message.
     */
    @ParamKey(type = Integer.class, intValues = {0, 2, 3, 1}, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_VIDEO_CAPTURE_ORIENTATION = "key_video_capture_orientation";
    @ParamKey(type = Boolean.class, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_AUDIO_FRAME_FILTER = "key_audio_frame_filter";
    @ParamKey(type = Boolean.class, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_VIDEO_FRAME_FILTER = "key_video_frame_filter";
    /**
     * Only 1 and 13 pass validation for this key.
     */
    @ParamKey(type = Integer.class, intValues = {1, 13}, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_VIDEO_FRAME_FILTER_FORMAT = "key_video_frame_filter_format";
    @ParamKey(type = Integer.class, intValues = {0, 1, 2, 3}, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_DEVICE_DEFAULT_ROTATION = "key_device_default_rotation";
    @ParamKey(type = Integer.class, intValues = {0, 1, 2, 3}, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_DEVICE_FIXED_ROTATION = "key_device_fixed_rotation";
    @ParamKey(type = Integer.class, intValues = {0, 1, 2, 3}, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_DEVICE_ROTATION_FIXED_OFFSET = "key_device_rotation_fixed_offset";
    /**
     * The value must be an RtcAgcConfig instance; no allowed-value list applies.
     */
    @ParamKey(type = RtcAgcConfig.class, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_AUDIO_EFFECT_AGC_CONFIG = "key_audio_effect_agc_config";
    @ParamKey(type = RtcAgcConfig.class, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_AUDIO_EFFECT_FAR_END_AGC_CONFIG = "key_audio_effect_far_end_agc_config";
    /**
     * stringValues restricts these four keys to the three AUDIO_EFFECT_MODE constants; setObject
     * tests membership with ArrayUtils.contains against that String array.
     */
    @ParamKey(type = String.class, stringValues = {AUDIO_EFFECT_MODE_DISABLE, AUDIO_EFFECT_MODE_PLATFORM_BUILTIN_PRIORITY, AUDIO_EFFECT_MODE_SDK_BUILTIN_PRIORITY}, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER = "key_audio_effect_acoustic_echo_canceler";
    @ParamKey(type = String.class, stringValues = {AUDIO_EFFECT_MODE_DISABLE, AUDIO_EFFECT_MODE_PLATFORM_BUILTIN_PRIORITY, AUDIO_EFFECT_MODE_SDK_BUILTIN_PRIORITY}, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_AUDIO_EFFECT_FAR_END_AUTOMATIC_GAIN_CONTROL = "key_audio_effect_far_end_automatic_gain_control";
    @ParamKey(type = String.class, stringValues = {AUDIO_EFFECT_MODE_DISABLE, AUDIO_EFFECT_MODE_PLATFORM_BUILTIN_PRIORITY, AUDIO_EFFECT_MODE_SDK_BUILTIN_PRIORITY}, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR = "key_audio_effect_noise_suppressor";
    @ParamKey(type = String.class, stringValues = {AUDIO_EFFECT_MODE_DISABLE, AUDIO_EFFECT_MODE_PLATFORM_BUILTIN_PRIORITY, AUDIO_EFFECT_MODE_SDK_BUILTIN_PRIORITY}, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL = "key_audio_effect_automatic_gain_control";
    /**
     * PROTECTED keys: getReadableKeys and getWritableKeys include them only when the caller
     * privilege is exactly PROTECTED, while checkPrivilege also accepts a PRIVATE caller.
     */
    @Hide
    @ParamKey(type = Boolean.class, runtimeSupported = false, privilege = Privilege.PROTECTED, access = AccessPolicy.WRITE)
    public static final String KEY_SDK_ENABLE_GPL = "key_sdk_enable_gpl";
    @Hide
    @ParamKey(type = Boolean.class, runtimeSupported = false, privilege = Privilege.PROTECTED, access = AccessPolicy.WRITE)
    public static final String KEY_NET_P2P = "key_net_p2p";
    /**
     * 私有化部署服务器
     */
    @Hide
    @ParamKey(type = String.class, runtimeSupported = false, privilege = Privilege.PROTECTED, access = AccessPolicy.WRITE)
    public static final String KEY_SESSION_PRIVATE_SERVER = "key_session_private_server";
    @ParamKey(type = Boolean.class, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_VIDEO_FPS_REPORTED = "key_video_fps_reported";
    @ParamKey(type = Integer.class, intValues = {0, 4, 2, 3, 1, 5, 6}, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_VIDEO_FIXED_CROP_RATIO = "key_video_fixed_crop_ratio";
    @ParamKey(type = Boolean.class, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_VIDEO_ROTATE_IN_RENDING = "key_video_rotate_in_rending";
    @ParamKey(type = Integer.class, intValues = {2, 5, 4, 3}, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_AUDIO_SPECIAL_CODEC = "key_audio_special_codec";
    @ParamKey(type = Boolean.class, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_AUDIO_CALL_PROXIMITY = "key_audio_call_proximity";
    @ParamKey(type = Boolean.class, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_AUDIO_REPORT_SPEAKER = "key_audio_report_speaker";
    /**
     * Only the raw Pair class is checked, so any Pair instance passes whatever its element types.
     */
    @Hide
    @ParamKey(type = Pair.class, runtimeSupported = true, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_SDK_FEATURE_STATISTICS = "key_sdk_feature_statistics";
    /**
     * A String key with no stringValues, so setObject accepts any String.
     */
    @ParamKey(type = String.class, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_COMPATIBILITY_CONFIG_LOCAL = "key_compatibility_config_local";
    @ParamKey(type = String.class, runtimeSupported = false, privilege = Privilege.PUBLIC, access = AccessPolicy.WRITE)
    public static final String KEY_COMPATIBILITY_CONFIG_SERVER = "key_compatibility_config_server";

    /**
     * Registry shared by all instances, from key string to its annotation; volatile so that other
     * threads see the map only once it has been fully built.
     */
    private static volatile HashMap<String, ParamKey> mKeys;
    /**
     * Per-instance values; a key may map to null, which is how setRequestKey and setRequestKeys
     * mark a key as requested without a value.
     */
    private final HashMap<String, Object> mParameters = new HashMap<>();

    // Collects every annotated key constant of this class once, via reflection.
    private static void initKeysStatic() {
        // Double-checked lazy init: only the first caller builds the map, under the class lock.
        // The map is filled locally and published through the volatile field only when complete.
        if (mKeys == null) {
            synchronized (RtcParameters.class) {
                if (mKeys == null) {
                    HashMap<String, ParamKey> keys = new HashMap<>();
                    // Only fields with a ParamKey annotation become keys, and the map key is the
                    // field's String value, for example "key_video_frame_rate", not the field
                    // name.
                    for (Field field : ReflectUtils.getFields(RtcParameters.class)) {
                        ParamKey paramKey = ReflectUtils.getAnnotation(field, ParamKey.class);
                        if (paramKey != null) {
                            try {
                                // field.get(null) reads a static field, which every annotated key
                                // in this class is.
                                keys.put((String) field.get(null), paramKey);
                            } catch (IllegalAccessException e) {
                                // On an access failure the key is skipped, so afterwards it counts
                                // as unsupported and setObject rejects it.
                                e.printStackTrace();
                            }
                        }
                    }
                    mKeys = keys;
                }
            }
        }
    }

    public RtcParameters() {
        // Building the registry here lets instance methods such as setObject read mKeys without an
        // init call of their own.
        initKeysStatic();
    }

    /**
     * Returns true if target key supports access on runtime.
     *
     * @param key Key;
     * @return True if target key supports access on runtime.
     * @see #getReadableKeys(Privilege)
     * @see #getWritableKeys(Set, Privilege)
     */
    public static boolean runtimeSupported(String key) {
        initKeysStatic();
        ParamKey paramKey = mKeys.get(key);
        // An unknown key gives false rather than an error.
        return paramKey != null && paramKey.runtimeSupported();
    }

    /**
     * Returns true if target key supports write access.
     *
     * @param key Key;
     * @return True if target key supports write access.
     * @see #getReadableKeys(Privilege)
     * @see #getWritableKeys(Set, Privilege)
     */
    public static boolean writeSupported(String key) {
        initKeysStatic();
        ParamKey paramKey = mKeys.get(key);
        // Unknown keys and READ keys both give false; for example KEY_VIDEO_SUPPORTED_HW_DECODER
        // is false and KEY_VIDEO_MAX_BITRATE is true.
        return paramKey != null && paramKey.access() == AccessPolicy.WRITE;
    }

    /**
     * Returns true if target privilege meets the requirements of target key.
     *
     * @param key       Key;
     * @param privilege Privilege in question;
     * @return True if target privilege meets the requirements of target key.
     * @see #getReadableKeys(Privilege)
     * @see #getWritableKeys(Set, Privilege)
     */
    public static boolean checkPrivilege(String key, Privilege privilege) {
        initKeysStatic();
        ParamKey paramKey = mKeys.get(key);
        // Privileges rank PUBLIC, PROTECTED, PRIVATE: a PUBLIC key passes for any caller, a
        // PROTECTED key for a PROTECTED or PRIVATE caller, and a PRIVATE key only for a PRIVATE
        // caller; any other enum value gives false.
        switch (paramKey.privilege()) {
            case PUBLIC:
                return true;
            case PROTECTED:
                return privilege == Privilege.PROTECTED
                        || privilege == Privilege.PRIVATE;
            case PRIVATE:
                return privilege == Privilege.PRIVATE;
            default:
                return false;
        }
    }

    /**
     * Returns a Set of keys readable for target privilege.
     *
     * @param privilege Target privilege;
     * @return A Set of keys readable for target privilege.
     */
    public static Set<String> getReadableKeys(Privilege privilege) {
        initKeysStatic();
        // Walks the whole registry and ignores access policy, so READ and WRITE keys alike are
        // returned.
        Set<String> readableKeys = new HashSet<>(mKeys.size());
        for (String key : mKeys.keySet()) {
            // PUBLIC keys are always included and PROTECTED keys only for a PROTECTED caller; a
            // PRIVATE key is never included by either branch.
            if (mKeys.get(key).privilege() == Privilege.PUBLIC) {
                readableKeys.add(key);
            } else if (mKeys.get(key).privilege() == Privilege.PROTECTED
                    && privilege == Privilege.PROTECTED) {
                readableKeys.add(key);
            }
        }
        return readableKeys;
    }

    /**
     * Returns a Set of readable keys for target privilege from given key.
     *
     * @param keys      Keys in question;
     * @param privilege Target privilege;
     * @return A Set of readable keys for target privilege from given key.
     */
    public static Set<String> getReadableKeys(Set<String> keys, Privilege privilege) {
        initKeysStatic();
        // Same privilege filter as the overload above, applied to the caller's keys instead of the
        // whole registry; the capacity hint uses the registry size.
        Set<String> readableKeys = new HashSet<>(mKeys.size());
        for (String key : keys) {
            // Each key passed in is expected to be registered, since its metadata is read here
            // without a null check.
            ParamKey paramKey = mKeys.get(key);
            if (paramKey.privilege() == Privilege.PUBLIC) {
                readableKeys.add(key);
            } else if (paramKey.privilege() == Privilege.PROTECTED
                    && privilege == Privilege.PROTECTED) {
                readableKeys.add(key);
            }
        }
        return readableKeys;
    }

    /**
     * Get target key type.
     *
     * @param key Target key;
     * @return The value type of target key.
     */
    public static Class<?> getKeyType(String key) {
        initKeysStatic();
        // Scanning for an equal key gives the same result as a direct map lookup; an unregistered
        // key falls through to null.
        for (String k : mKeys.keySet()) {
            if (k.equals(key)) {
                return mKeys.get(k).type();
            }
        }
        return null;
    }

    /**
     * Returns a Set of writable keys for target privilege from given key.
     *
     * @param keys      Keys in question;
     * @param privilege Target privilege;
     * @return A Set of writable keys for target privilege from given key.
     */
    public static Set<String> getWritableKeys(Set<String> keys, Privilege privilege) {
        initKeysStatic();
        // Keeps a key only if its access is WRITE and the privilege filter passes, e.g.
        // {KEY_VIDEO_SUPPORTED_HW_ENCODER, KEY_NET_P2P} gives an empty set for a PUBLIC caller and
        // {KEY_NET_P2P} for a PROTECTED one.
        Set<String> writableKeys = new HashSet<>(mKeys.size());
        for (String key : keys) {
            ParamKey paramKey = mKeys.get(key);
            if (paramKey.access() == AccessPolicy.WRITE) {
                if (paramKey.privilege() == Privilege.PUBLIC) {
                    writableKeys.add(key);
                } else if (paramKey.privilege() == Privilege.PROTECTED
                        && privilege == Privilege.PROTECTED) {
                    writableKeys.add(key);
                }
            }
        }
        return writableKeys;
    }

    public final void setRequestKeys(Set<String> keys) {
        for (String key : keys) {
            // Each key goes through setObject with a null value, so existence and privilege are
            // still checked while type and allowed-value checks are skipped.
            setObject(key, null);
        }
    }

    public final void setRequestKey(String key) {
        // Same null-value path as setRequestKeys, for a single key.
        setObject(key, null);
    }

    public final boolean getBoolean(String key) {
        // Casts and unboxes the stored object, so the key must hold a Boolean.
        return (boolean) mParameters.get(key);
    }

    public final int getInteger(String key) {
        // Casts and unboxes the stored object, so the key must hold an Integer.
        return (int) mParameters.get(key);
    }

    public final void setInteger(String key, Integer value) {
        setObject(key, value);
    }

    public final void setFloat(String key, Float value) {
        setObject(key, value);
    }

    public final float getFloat(String key) {
        // Casts and unboxes the stored object, so the key must hold a Float.
        return (float) mParameters.get(key);
    }

    public final void setString(String key, String value) {
        setObject(key, value);
    }

    public final void setBoolean(String key, Boolean value) {
        setObject(key, value);
    }

    public final void setObject(String key, Object value) {
        Preconditions.checkNotNull(key, "name is null");
        // mKeys is read directly here, relying on the constructor having built the registry.
        ParamKey paramKey = mKeys.get(key);
        // An unregistered key throws IllegalArgumentException whose message starts with the key
        // upper-cased.
        if (paramKey == null) {
            throw new IllegalArgumentException(key.toUpperCase() + " unsupported!");
        }
        // A PRIVATE key cannot be set on an instance whatever the caller, while PROTECTED and
        // PUBLIC keys pass this step; access policy is not checked in this method.
        if (paramKey.privilege() == Privilege.PRIVATE) {
            throw new IllegalArgumentException(key.toUpperCase() + " is a private key!");
        }
        // A null value skips all value checks and is stored as is.
        if (value != null) {
            // The stored value must be an instance of the key's declared type, e.g. the String
            // "15" for KEY_VIDEO_FRAME_RATE fails here before any range check.
            if (!paramKey.type().isInstance(value)) {
                throw new IllegalArgumentException(key.toUpperCase() + " target type illegal, need " + paramKey.type().getName() + ".");
            }
            // The int cast is reached only for keys with intValues, which all declare Integer
            // here, so the type check above already holds; KEY_VIDEO_FRAME_RATE with 12 fails and
            // the message lists [5, 8, 10, 15, 20, 25].
            if (paramKey.intValues().length > 0 && !ArrayUtils.contains(paramKey.intValues(), (int) value)) {
                throw new IllegalArgumentException(key.toUpperCase() + " target value illegal, please use " + Arrays.toString(paramKey.intValues()));
            }
            // For keys with stringValues the value must equal one of the listed constants, e.g.
            // "media_codec_auto" passes for KEY_VIDEO_DECODER_MODE.
            if (paramKey.stringValues().length > 0 && !ArrayUtils.contains(paramKey.stringValues(), value)) {
                throw new IllegalArgumentException(key.toUpperCase() + " target value illegal, please use " + Arrays.toString(paramKey.stringValues()));
            }
        }
        // Setting the same key again replaces the earlier value.
        mParameters.put(key, value);
    }

    public final Object getObject(String key) {
        // Gives null both for an absent key and for a request-only key; containsKey tells the two
        // apart.
        return mParameters.get(key);
    }

    public final String getString(String key) {
        return (String) mParameters.get(key);
    }

    public final boolean containsKey(String key) {
        return mParameters.containsKey(key);
    }

    public Set<String> keys() {
        // Returns the map's live key-set view, so removing a key through it removes the parameter
        // too.
        return mParameters.keySet();
    }

    public void clear() {
        mParameters.clear();
    }

    public void removeParameters(String key) {
        mParameters.remove(key);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // Entries come out in HashMap iteration order, e.g. "a=1;b=true;" before the trailing
        // separator is trimmed.
        for (String key : mParameters.keySet()) {
            builder.append(key).append("=").append(mParameters.get(key)).append(";");
        }

        if (builder.length() > 0) {
            // Drops the final ';', so the example becomes "a=1;b=true"; an empty instance gives an
            // empty string.
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();

    }
}
