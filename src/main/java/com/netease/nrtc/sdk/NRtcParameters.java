/*
 * Wraps an RtcParameters store with typed access: each public Key constant pairs a string name
 * with a value class, and every getter, setter and query hands only the key's name to the store. A
 * Key also records, when it is built, whether RtcParameters reports its name as writable and as
 * changeable at run time. The type parameter is enforced only by the compiler, because the store
 * holds plain objects and get casts them back without a run-time check. Keys for names not
 * declared as constants come from createSpecializedKey, which first asks RtcParameters for the
 * name's value class. setRequestKeys and setRequestKey record in the store which names a request
 * should return.
 */
package com.netease.nrtc.sdk;

import com.netease.nrtc.base.annotation.IntDef;
import com.netease.nrtc.base.annotation.StringDef;
import com.netease.nrtc.base.annotation.Writable;
import com.netease.nrtc.base.Preconditions;
import com.netease.nrtc.engine.rawapi.RtcKey;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.sdk.audio.AgcConfig;
import com.netease.nrtc.sdk.video.LiveCompositingLayout;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 通话设置类
 */
public class NRtcParameters {

    /**
     * Holds every value by key name; it is not final because setRawParameters swaps in a new
     * instance, after which references taken earlier from getRawParameters point at the discarded
     * store.
     */
    private RtcParameters mRawParams = new RtcParameters();

    /**
     * 参数键，包含名称和类型
     */
    public static class Key<T> implements Serializable {

        /**
         * Fixes the serialization stream identifier, so serialized keys stay readable even when
         * the class body changes and the compiler would otherwise derive a different one.
         */
        private static final long serialVersionUID = -6134470425545069806L;
        /**
         * Carries the name and value class; equals and hashCode depend on this field alone.
         */
        private final RtcKey<T> mKey;
        private final boolean mWritable;
        private final boolean mRuntime;

        /**
         * Package-private, so code outside com.netease.nrtc.sdk gets keys only from the constants
         * or from createSpecializedKey.
         */
        Key(String name, Class<T> type) {
            mKey = new RtcKey<>(name, type);
            mWritable = RtcParameters.writeSupported(name);
            mRuntime = RtcParameters.runtimeSupported(name);
        }


        /**
         * Builds a key for an arbitrary name once RtcParameters.getKeyType resolves its value
         * class; the result is typed Key<?>, so a caller needs an unchecked cast to Key<X> before
         * using the typed setters.
         */
        public static Key<?> createSpecializedKey(String name) {
            Class<?> type = RtcParameters.getKeyType(name);
            // An unknown name makes getKeyType return null, and the name is rejected with
            // IllegalArgumentException instead of producing a key that has no type.
            if (type == null) {
                throw new IllegalArgumentException("Key " + name + " unsupported！");
            }

            // Equality goes through mKey only, so the subclass itself plays no part when this key
            // is compared with the predefined constants.
            return new SpecializedKey<>(name, type);
        }

        public String name() {
            return mKey.getName();
        }

        /**
         * 支持运行时动态修改
         * @return true if support runtime update, false otherwise.
         */
        public boolean runtime() {
            return mRuntime;
        }

        public boolean writable() {
            return mWritable;
        }

        /**
         * Declared final, like hashCode and equals, so subclasses such as SpecializedKey cannot
         * change a key's type or identity.
         */
        public final Class<T> type() {
            return mKey.getType();
        }

        @Override
        public final int hashCode() {
            // Delegates to mKey, matching equals, so keys behave consistently as members of
            // HashSet and as HashMap keys.
            return mKey.hashCode();
        }

        @Override
        public final boolean equals(Object o) {
            // Any Key or subclass instance with an equal mKey counts as equal; mWritable and
            // mRuntime are not compared.
            return o instanceof Key && ((Key<?>) o).mKey.equals(mKey);
        }

        @Override
        public String toString() {
            // The type is printed through Class.toString, so an Integer key shows as "class
            // java.lang.Integer", followed by the two flags RtcParameters reported.
            return String.format("Key(Name:%s, Type:%s, Writable:%s, Runtime:%s)",
                    name(), type(), writable(), runtime());
        }

        /**
         * Adds no behaviour to Key; createSpecializedKey instantiates it for names resolved at run
         * time.
         */
        private static class SpecializedKey<T> extends Key<T> {

            private static final long serialVersionUID = -45256262481811531l;

            SpecializedKey(String name, Class<T> type) {
                super(name, type);
            }
        }
    }

    /**
     * 清除缓存的参数
     */
    public void clear() {
        // Clears the current store in place, so the object previously handed out by
        // getRawParameters is emptied too.
        mRawParams.clear();
    }

    public RtcParameters getRawParameters() {
        // Returns the live store, not a copy: changes made through it are visible to every getter
        // here until setRawParameters replaces it.
        return mRawParams;
    }

    public void setRawParameters(RtcParameters params) {
        // A new store replaces the old one instead of clearing it, so the argument is not aliased
        // and earlier holders of the old store keep its contents.
        mRawParams = new RtcParameters();
        Set<String> keys = params.keys();
        // A null key set leaves the new store empty, and only names reported by keys() are copied
        // over.
        if (keys != null) {
            for (String key : keys) {
                mRawParams.setObject(key, params.getObject(key));
            }
        }
    }

    /**
     * 设置请求的返回参数
     * @param keys 想要获取的参数，可以多个
     * @return NRtcParameters对象自身，以便链式调用
     */
    public final NRtcParameters setRequestKeys(Set<Key> keys) {
        // A null set fails here before anything is written; a null element in the set would fail
        // below at key.name().
        Preconditions.checkNotNull(keys);
        // Collecting names into a HashSet drops duplicates, so two keys with the same name are
        // passed once; an empty set is passed through as an empty set.
        Set<String> stringKeys = new HashSet<>(keys.size());
        for (Key key : keys) {
            stringKeys.add(key.name());
        }

        mRawParams.setRequestKeys(stringKeys);

        // Returns this so the call can be chained with further setters on the same object.
        return this;
    }

    public final NRtcParameters setRequestKey(Key key) {
        Preconditions.checkNotNull(key);
        mRawParams.setRequestKey(key.name());
        return this;
    }

    /**
     * The typed getters rely on the erased cast in get: a stored value of another class throws
     * ClassCastException here, and for boolean, int and float a null from the store throws
     * NullPointerException on unboxing, while getString returns null as is.
     */
    public final boolean getBoolean(Key<Boolean> key) { return get(key); }

    public final int getInteger(Key<Integer> key) { return get(key); }

    public final String getString(Key<String> key) { return get(key); }

    /**
     * The primitive argument is autoboxed before reaching set, so the store receives an Integer;
     * setBoolean and setFloat box in the same way.
     */
    public final void setInteger(Key<Integer> key, int value) {
        set(key, value);
    }

    public final void setBoolean(Key<Boolean> key, boolean value) {
        set(key, value);
    }

    public final void setString(Key<String> key, String value) {
        set(key, value);
    }

    /**
     * Checks by name only, so it also answers for read-only keys such as
     * KEY_VIDEO_SUPPORTED_HW_ENCODER; the result depends solely on what the store holds.
     */
    public final boolean containsKey(Key key) {
        Preconditions.checkNotNull(key);
        return mRawParams.containsKey(key.name());
    }

    /**
     * 设置参数数据
     * @param key 读取参数使用的key
     * @param value 配置的数据
     * @param <T> key的参数类型
     */
    public final <T> void set(Key<T> key, T value) {
        // Only the key is null-checked; the value is checked neither for null nor against
        // key.type(), and writable() is not consulted before storing.
        Preconditions.checkNotNull(key);
        mRawParams.setObject(key.name(), value);
    }

    /**
     * 获取参数数据
     * @param key 读取参数使用的key
     * @param <T> key的参数类型
     * @return 参数数据
     */
    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public final <T> T get(Key<T> key) {
        Preconditions.checkNotNull(key);
        // The cast is erased at run time and checks nothing; a mismatched value surfaces later as
        // ClassCastException where the caller uses the result as T.
        return (T) mRawParams.getObject(key.name());
    }

    /**
     * 设置float型参数
     * @param key 读取参数使用的key
     * @param value 配置的数据
     */
    public final void setFloat(Key<Float> key, float value) {
        set(key, value);
    }

    /**
     * 获取float型参数
     * @param key 读取参数使用的key
     * @return 参数数据
     */
    public final float getFloat(Key<Float> key) {
        // Unboxes the stored Float, so a null result throws NullPointerException and a non-Float
        // value throws ClassCastException.
        return get(key);
    }

    /**
     * 移除一个参数
     * @param key 读取参数使用的key
     */
    public final void removeParameters(Key key) {
        // Removal is by name, so a constant and a specialized key that share a name remove the
        // same entry.
        Preconditions.checkNotNull(key);
        mRawParams.removeParameters(key.name());
    }

    /**
     * 兼容性配置的服务器地址
     */
    @Writable
    public static final Key<String> KEY_COMPATIBILITY_CONFIG_SERVER =
            new Key<>("key_compatibility_config_server", String.class);

    /**
     * 本地兼容性配置
     */
    @Writable
    public static final Key<String> KEY_COMPATIBILITY_CONFIG_LOCAL =
            new Key<>("key_compatibility_config_local", String.class);
    /**
     * 设置本地预览视频是否显示镜像
     */
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<Boolean> KEY_VIDEO_LOCAL_PREVIEW_MIRROR =
            new Key<>("key_video_local_preview_mirror", Boolean.class);

    /**
     * 设置编码发送对端的视频是否在发送前镜像
     */
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<Boolean> KEY_VIDEO_TRANSPORT_MIRROR =
            new Key<>("key_video_transport_mirror", Boolean.class);


    /**
     * 自定义视频旋转参数，设备的缺省旋转方向
     */
    @IntDef({0, 1, 2, 3})
    @Writable
    public static final Key<Integer> KEY_DEVICE_DEFAULT_ROTATION =
            new Key<>("key_device_default_rotation", Integer.class);

    /**
     * 自定义视频旋转参数，固定的设备旋转方向
     */
    @IntDef({0, 1, 2, 3})
    @Writable
    public static final Key<Integer> KEY_DEVICE_FIXED_ROTATION =
            new Key<>("key_device_fixed_rotation", Integer.class);


    /**
     * 设备旋转后应用的视频旋转角度的offset
     */
    @IntDef({0, 1, 2, 3})
    @Writable
    public static final Key<Integer> KEY_DEVICE_ROTATION_FIXED_OFFSET =
            new Key<>("key_device_rotation_fixed_offset", Integer.class);


    /**
     * 视频编码模式，只能是"media_codec_auto"、"media_codec_hardware"、"media_codec_software"
     */
    @com.netease.nrtc.base.annotation.Runtime
    @StringDef({ "media_codec_auto", "media_codec_hardware",
            "media_codec_software" })
    @Writable
    public static final Key<String> KEY_VIDEO_ENCODER_MODE =
            new Key<>("key_video_encoder_mode", String.class);

    /**
     * 视频解码模式，只能是"media_codec_auto"、"media_codec_hardware"、"media_codec_software"
     */
    @com.netease.nrtc.base.annotation.Runtime
    @StringDef({ "media_codec_auto", "media_codec_hardware",
            "media_codec_software" })
    @Writable
    public static final Key<String> KEY_VIDEO_DECODER_MODE =
            new Key<>("key_video_decoder_mode", String.class);

    /**
     * 查询是否支持硬件编码，该参数是只读参数，存放布尔类型的数据；<br />
     * 通过{@link #containsKey(Key)}或者{@link #getBoolean(Key)}查询
     */
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Boolean> KEY_VIDEO_SUPPORTED_HW_ENCODER =
            new Key<>("key_video_supported_hw_encoder", Boolean.class);

    /**
     * 查询是否支持硬件解码，该参数是只读参数，存放布尔类型的数据；<br />
     * 通过{@link #containsKey(Key)}或者{@link #getBoolean(Key)}查询
     */
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Boolean> KEY_VIDEO_SUPPORTED_HW_DECODER =
            new Key<>("key_video_supported_hw_decoder", Boolean.class);

    /**
     * 服务器端音频录制开关
     */
    @Writable
    public static final Key<Boolean> KEY_SERVER_AUDIO_RECORD =
            new Key<>("key_server_audio_record", Boolean.class);

    /**
     * 服务器端视频录制开关
     */
    @Writable
    public static final Key<Boolean> KEY_SERVER_VIDEO_RECORD =
            new Key<>("key_server_video_record", Boolean.class);

    /**
     * 服务器端录制模式
     */
    @IntDef({0, 1, 2})
    @Writable
    public static final Key<Integer> KEY_SERVER_RECORD_MODE =
            new Key<>("key_server_record_mode", Integer.class);

    /**
     * 设置服务器录制时是否录制说话者
     */
    @Writable
    public static final Key<Boolean> KEY_SERVER_RECORD_SPEAKER =
            new Key<>("key_server_record_speaker", Boolean.class);

    /**
     * 服务器端直播录制开关，存放布尔类型的数据。
     * 需要使用布尔类型{@link #setBoolean(Key, boolean)}参数；
     */
    @Writable
    public static final Key<Boolean> KEY_SERVER_LIVE_RECORD =
            new Key<>("key_server_live_record", Boolean.class);

    /**
     * 通话时距离感应开关，存放布尔类型的数据。
     */
    @Writable
    public static final Key<Boolean> KEY_AUDIO_CALL_PROXIMITY =
            new Key<>("key_audio_call_proximity", Boolean.class);

    /**
     * 视频分辨率
     */
    @com.netease.nrtc.base.annotation.Runtime
    @IntDef({1, 2, 3, 4, 6, 5, 0})
    @Writable
    public static final Key<Integer> KEY_VIDEO_QUALITY = new Key<>("key_video_quality", Integer.class);

    /**
     * 视频帧率
     */
    @com.netease.nrtc.base.annotation.Runtime
    @IntDef({5, 10, 15, 20, 25})
    @Writable
    public static final Key<Integer> KEY_VIDEO_FRAME_RATE = new Key<>("key_video_frame_rate", Integer.class);

    /**
     * 视频渲染图像是否根据设备旋转自适应旋转
     */
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<Boolean> KEY_VIDEO_ROTATE_IN_RENDING =
            new Key<>("key_video_rotate_in_rending", Boolean.class);

    /**
     * 设置默认视频采集是否采用前置摄像头
     */
    @Writable
    public static final Key<Boolean> KEY_VIDEO_DEFAULT_FRONT_CAMERA =
            new Key<>("key_video_default_front_camera", Boolean.class);

    /**
     * 视频的最大码率设置
     */
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<Integer> KEY_VIDEO_MAX_BITRATE =
            new Key<>("key_video_max_bitrate", Integer.class);

    /**
     * 是否启用多人模式
     */
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<Boolean> KEY_SESSION_MULTI_MODE =
            new Key<>("key_session_multi_mode", Boolean.class);

    /**
     * 是否上报视频帧率
     */
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<Boolean> KEY_VIDEO_FPS_REPORTED =
            new Key<>("key_video_fps_reported", Boolean.class);


    /**
     * 音频降噪处理，是否开启噪声抑制功能以及所用的实现方式
     */
    @StringDef({"audio_effect_mode_disable",
            "audio_effect_mode_platform_builtin_priority",
            "audio_effect_mode_sdk_builtin_priority"})
    @Writable
    public static final Key<String> KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR =
            new Key<>("key_audio_effect_noise_suppressor", String.class);

    /**
     * 音频采集回声消除，是否开启回声消除功能以及所用的实现方式
     */
    @StringDef({"audio_effect_mode_disable",
            "audio_effect_mode_platform_builtin_priority",
            "audio_effect_mode_sdk_builtin_priority"})
    @Writable
    public static final Key<String> KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER =
            new Key<>("key_audio_effect_acoustic_echo_canceler", String.class);

    /**
     * 音频采集自动增益，是否开启自动增益控制功能以及所用的实现方式
     */
    @StringDef({"audio_effect_mode_disable",
            "audio_effect_mode_platform_builtin_priority",
            "audio_effect_mode_sdk_builtin_priority"})
    @Writable
    public static final Key<String> KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL =
            new Key<>("key_audio_effect_automatic_gain_control", String.class);

    /**
     * 音频接收端自动增益，是否开启自动增益控制功能
     * （相应配置见{@link #KEY_AUDIO_EFFECT_FAR_END_AGC_CONFIG}）
     */
    @StringDef({"audio_effect_mode_disable", "audio_effect_mode_sdk_builtin_priority"})
    @Writable
    public static final Key<String> KEY_AUDIO_EFFECT_FAR_END_AUTOMATIC_GAIN_CONTROL =
            new Key<>("key_audio_effect_far_end_automatic_gain_control", String.class);

    /**
     * 设置音频自动增益控制器（{@link #KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL}）的配置
     */
    @Writable
    public static final Key<AgcConfig> KEY_AUDIO_EFFECT_AGC_CONFIG =
            new Key<>("key_audio_effect_agc_config", AgcConfig.class);

    /**
     * 设置远端音频自动增益控制器（{@link #KEY_AUDIO_EFFECT_FAR_END_AUTOMATIC_GAIN_CONTROL}）的配置
     */
    @Writable
    public static final Key<AgcConfig> KEY_AUDIO_EFFECT_FAR_END_AGC_CONFIG =
            new Key<>("key_audio_effect_far_end_agc_config", AgcConfig.class);

    /**
     * 直播模式开关，存放布尔类型的数据。
     * 需要使用布尔类型{@link #setBoolean(Key, boolean)}参数；
     */
    @Writable
    public static final Key<Boolean> KEY_SESSION_LIVE_MODE =
            new Key<>("key_session_live_mode", Boolean.class);

    /**
     * 直播推流地址，存放字符类型的数据。
     * 需要使用{@link #setString(Key, String)}设置
     */
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<String> KEY_SESSION_LIVE_URL =
            new Key<>("key_session_live_url", String.class);
    /**
     * 直播模式下直播合图布局，参见{@link LiveCompositingLayout}
     */
    @Writable
    public static final Key<LiveCompositingLayout> KEY_SESSION_LIVE_COMPOSITING_LAYOUT =
            new Key<>("key_session_live_compositing_layout", LiveCompositingLayout.class);
    /**
     * 多人通话模式下用户角色
     */
    @IntDef({1, 0})
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<Integer> KEY_SESSION_MULTI_MODE_USER_ROLE =
            new Key<>("key_session_multi_mode_user_role", Integer.class);

    /**
     * 视频帧过滤开关
     */
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<Boolean> KEY_VIDEO_FRAME_FILTER =
            new Key<>("key_video_frame_filter", Boolean.class);

    /**
     * 视频帧过滤的数据格式
     */
    @IntDef({13, 1})
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<Integer> KEY_VIDEO_FRAME_FILTER_FORMAT =
            new Key<>("key_video_frame_filter_format", Integer.class);

    /**
     * 音频帧过滤开关
     */
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<Boolean> KEY_AUDIO_FRAME_FILTER =
            new Key<>("key_audio_frame_filter", Boolean.class);

    /**
     * 是否上报说话者
     */
    @Writable
    @com.netease.nrtc.base.annotation.Runtime
    public static final Key<Boolean> KEY_AUDIO_REPORT_SPEAKER =
            new Key<>("key_audio_report_speaker", Boolean.class);
    /**
     * 修改视频采集的方向
     */
    @com.netease.nrtc.base.annotation.Runtime
    @IntDef({0, 2, 3, 1})
    @Writable
    public static final Key<Integer> KEY_VIDEO_CAPTURE_ORIENTATION =
            new Key<>("key_video_capture_orientation", Integer.class);

    /**
     * 视频设备采集的画面比例
     */
    @com.netease.nrtc.base.annotation.Runtime
    @IntDef({0, 4, 2, 1, 6})
    @Writable
    public static final Key<Integer> KEY_VIDEO_FIXED_CROP_RATIO =
            new Key<>("key_video_fixed_crop_ratio", Integer.class);

    /**
     * 设置是否使用高清音频
     */
    @Writable
    public static final Key<Boolean> KEY_AUDIO_HIGH_QUALITY =
            new Key<>("key_audio_high_quality", Boolean.class);

    /**
     * 调整音频播放信号的音量
     */
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<Integer> KEY_AUDIO_ADJUST_PLAYBACK_SIGNAL_VOLUME =
            new Key<>("key_audio_adjust_playback_signal_volume", Integer.class);

    /**
     * 调整音频采集信号的音量
     */
    @com.netease.nrtc.base.annotation.Runtime
    @Writable
    public static final Key<Integer> KEY_AUDIO_ADJUST_CAPTURED_SIGNAL_VOLUME =
            new Key<>("key_audio_adjust_captured_signal_volume", Integer.class);

    /**
     * 是否启用外部音频采集
     * @deprecated
     */
    @Deprecated
    @Writable
    public static final Key<Boolean> KEY_AUDIO_EXTERNAL_CAPTURE =
            new Key<>("key_audio_external_capture", Boolean.class);

    /**
     * 底层音频编码类型
     */
    @Writable
    @IntDef({2, 5, 4, 3})
    public static final Key<Integer> KEY_AUDIO_SPECIAL_CODEC =
            new Key<>("key_audio_special_codec", Integer.class);

    /**
     * 音频采集的默认采样率
     */
    @IntDef({8000, 16000, 32000, 48000})
    @Writable
    public static final Key<Integer> KEY_AUDIO_CAPTURE_DEFAULT_SAMPLE_RATE =
            new Key<>("key_audio_capture_default_sample_rate", Integer.class);

    /**
     * 音频播放的默认采样率
     */
    @IntDef({8000, 16000, 32000, 48000})
    @Writable
    public static final Key<Integer> KEY_AUDIO_PLAYBACK_DEFAULT_SAMPLE_RATE =
            new Key<>("key_audio_playback_default_sample_rate", Integer.class);
}
