/*
 * Groups the integer and string codes the SDK uses for video quality, scaling, audio devices,
 * frame rates, errors, events and similar settings, each in its own nested interface, as in
 * NRtcConstants.UserRole.AUDIENCE. Interface fields are implicitly public, static and final, so
 * these are compile-time constants that the compiler inlines into calling code; a changed value
 * only takes effect in callers after they are recompiled.
 */
package com.netease.nrtc.sdk;

/**
 * 常量定义
 */
public interface NRtcConstants {

    /**
     * Codes run from 0 to 7 in declaration order, not by resolution: 720p is 5 and 540p is 6, so
     * compare qualities by constant, not by numeric size.
     */
    static interface VideoQuality {
        /**
         * 默认
         */
        int QUALITY_DEFAULT = 0x00000000;

        /**
         * 低
         */
        int QUALITY_LOW = 0x00000001;

        /**
         * 中
         */
        int QUALITY_MEDIUM = 0x00000002;

        /**
         * 高
         */
        int QUALITY_HIGH = 0x00000003;

        /**
         * 480p
         */
        int QUALITY_480P = 0x00000004;

        /**
         * 720p
         */
        int QUALITY_720P = 0x00000005;

        /**
         * 540p
         */
        int QUALITY_540P = 0x00000006;

        /**
         * 1080p
         */
        int QUALITY_1080P = 0x00000007;

    }

    /**
     * Scaling modes numbered 0 to 2, passed as the scalingType argument of the renderer setup
     * methods.
     */
    static interface VideoScalingType {
        int SCALE_ASPECT_FIT = 0;
        int SCALE_ASPECT_FILL = 1;
        int SCALE_ASPECT_BALANCED = 2;
    }

    static interface AudioDevice {
        int SPEAKER_PHONE = 0;
        int WIRED_HEADSET = 1;
        int EARPIECE = 2;
        int BLUETOOTH_HEADSET = 3;
    }


    /**
     * Each value equals its frame rate in frames per second, so a constant can be used directly as
     * the rate.
     */
    static interface VideoFrameRate {
        int FRAME_RATE_5 = 5;
        int FRAME_RATE_8 = 8;
        int FRAME_RATE_10 = 10;
        int FRAME_RATE_15 = 15;
        int FRAME_RATE_20 = 20;
        int FRAME_RATE_25 = 25;
    }

    /**
     * The values 1, 6 and 256 are not contiguous, so treat them as codes and not as indices or a
     * range.
     */
    static interface OSCategory {
        int DEFAULT = 1;
        int TV = 6;
        int WATCH = 256;
    }


    /**
     * The gaps in 0, 1, 2, 4 and 6 mean these cannot be used as array indices.
     */
    static interface VideoCropRatio {
        int CROP_RATIO_NONE = 0;
        int CROP_RATIO_16_9 = 1;
        int CROP_RATIO_4_3 = 2;
        int CROP_RATIO_1_1 = 4;
        int CROP_RATIO_9_8 = 6;
    }


    /**
     * Camera events are in the 1000s and audio recorder events in the 3000s. Audio mixing uses
     * 3102 and 3104, and camera switching uses 1110 and 1111.
     */
    static interface DeviceEvent {
        int VIDEO_CAMERA_OPENING = 1001;
        int VIDEO_CAMERA_OPEN_ERROR = 1002;
        int VIDEO_CAMERA_RUNNING_FREEZED = 1003;
        int VIDEO_CAMERA_CLOSED = 1004;
        int VIDEO_CAMERA_OPENED = 1005;
        int AUDIO_RECORDER_OPENING = 3001;
        int AUDIO_RECORDER_OPEN_ERROR = 3002;
        int AUDIO_RECORDER_RUNNING_FREEZED = 3003;
        int AUDIO_RECORDER_CLOSED = 3004;
        int AUDIO_RECORDER_OPENED = 3005;
        int AUDIO_MIXING_ERROR = 3102;
        int AUDIO_MIXING_FINISHED = 3104;
        int VIDEO_CAMERA_SWITCH_OK = 1110;
        int VIDEO_CAMERA_SWITCH_ERROR = 1111;
    }

    static interface UserRole {
        int NORMAL = 0;
        int AUDIENCE = 1;
    }

    /**
     * Unlike most groups here, these are String constants, so compare them with equals.
     */
    static interface AudioEffectMode {
        String AUDIO_EFFECT_MODE_DISABLE = "audio_effect_mode_disable";
        String AUDIO_EFFECT_MODE_SDK_BUILTIN_PRIORITY = "audio_effect_mode_sdk_builtin_priority";
        String AUDIO_EFFECT_MODE_PLATFORM_BUILTIN_PRIORITY = "audio_effect_mode_platform_builtin_priority";
    }

    static interface MediaCodecMode {
        String MEDIA_CODEC_SOFTWARE = "media_codec_software";
        String MEDIA_CODEC_HARDWARE = "media_codec_hardware";
        String MEDIA_CODEC_AUTO = "media_codec_auto";
    }

    static interface ServerRecordMode {
        int MIX_AND_SINGLE = 0;
        int MIX = 1;
        int SINGLE = 2;
    }

    /**
     * Values step by 10 from 0 to 70, and NONE is the highest value, 70, rather than 0.
     */
    static interface ConnectionType {
        int CONNECTION_UNKNOWN = 0;
        int CONNECTION_ETHERNET = 10;
        int CONNECTION_WIFI = 20;
        int CONNECTION_4G = 30;
        int CONNECTION_3G = 40;
        int CONNECTION_2G = 50;
        int CONNECTION_BLUETOOTH = 60;
        int CONNECTION_NONE = 70;
    }

    /**
     * Quality gets worse as the value rises from 0 to 4. VIDEO_OFF is -1 and sits outside that
     * scale, so range checks must handle it separately.
     */
    static interface NetworkQuality {
        int EXCELLENT = 0;
        int GOOD = 1;
        int POOR = 2;
        int BAD = 3;
        int VERY_BAD = 4;
        int VIDEO_OFF = -1;
    }

    /**
     * A normal exit is 0 and a timeout is -1.
     */
    static interface UserQuitType {
        int NORMAL = 0;
        int TIMEOUT = -1;
    }

    static interface ErrorEvent {
        int EVENT_RESERVE = 1;
        int EVENT_JOIN = 2;
        int EVENT_LOCAL = 3;
    }

    /**
     * Names start with JOIN_, RESERVE_ or LOCAL_, like EVENT_JOIN, EVENT_RESERVE and EVENT_LOCAL
     * in ErrorEvent. The numbers alone do not show the group: reserve error 414 falls between join
     * errors 401 and 417.
     */
    static interface ErrorCode {
        int JOIN_ERROR_CONNECT_SERVER_TIMEOUT = 101;
        int JOIN_ERROR_MODE_INCORRECT = 102;
        int JOIN_ERROR_LIVE_MODE_INCORRECT = 103;
        int JOIN_ERROR_LIVE_USER_LIMIT = 104;
        int JOIN_ERROR_LIVE_HOST_LIMIT = 105;
        int JOIN_ERROR_LIVE_HOST_INVALID = 106;
        int JOIN_ERROR_LIVE_LAYOUT_ERROR = 208;
        int JOIN_ERROR_SAMPLE_RATE_ILLEGALITY = 301;
        int JOIN_ERROR_INVALID_PARAMS = 400;
        int JOIN_ERROR_AUTH_FAILED = 401;
        int JOIN_ERROR_INVALID_CHANNEL = 417;
        int RESERVE_ERROR_INVALID_PARAMETER = 414;
        int RESERVE_ERROR_MORE_THAN_TWO_USER = 600;
        int RESERVE_ERROR_RESERVE_SERVER_FAIL = 601;
        int LOCAL_ERROR_CHANNEL_DISCONNECTED = 11001;
        int LOCAL_ERROR_VERSION_LOCAL_LOW = 11002;
        int LOCAL_ERROR_VERSION_REMOTE_LOW = 11003;
        int LOCAL_ERROR_CHANNEL_CLOSED = 11004;
        int LOCAL_ERROR_CHANNEL_KICKED = 11005;
    }

    /**
     * Each value is the sample rate in hertz.
     */
    static interface AudioSampleRate {
        int SAMPLE_RATE_8000_HZ = 8000;
        int SAMPLE_RATE_16000_HZ = 16000;
        int SAMPLE_RATE_32000_HZ = 32000;
        int SAMPLE_RATE_48000_HZ = 48000;
    }

    /**
     * Codec codes start at 2 and run up to 5.
     */
    static interface AudioCodecs {
        int Codec_G711 = 2;
        int Codec_G722 = 3;
        int Codec_Opus = 4;
        int Codec_ILBC = 5;
    }

    static interface AgcMode {
        int kAdaptiveAnalog = 0;
        int kAdaptiveDigital = 1;
        int kFixedDigital = 2;
    }

    static interface CaptureVideoOrientation {
        int ORIENTATION_PORTRAIT = 0;
        int ORIENTATION_LANDSCAPE_RIGHT = 1;
        int ORIENTATION_PORTRAIT_UPSIDEDOWN = 2;
        int ORIENTATION_LANDSCAPE_LEFT = 3;
    }

    static interface ChannelProfile {
        int CHANNEL_PROFILE_DEFAULT = 0;
        int CHANNEL_PROFILE_HIGH_QUALITY_MUSIC = 1;
        int CHANNEL_PROFILE_HIGH_QUALITY_MUSIC_ADAPTIVE = 2;
    }

    /**
     * Consecutive codes from 500 to 508.
     */
    static interface LiveEventCode {
        int LIVE_INITIAL = 500;
        int LIVE_PIP_LAYOUT_ERROR = 501;
        int LIVE_START_CONNECTING = 502;
        int LIVE_CONNECTED = 503;
        int LIVE_CONNECT_FAIL = 504;
        int LIVE_PUSHING = 505;
        int LIVE_PUSH_FAIL = 506;
        int LIVE_INNER_ERROR = 507;
        int LIVE_USER_COUNT_LIMIT = 508;
    }

    /**
     * Declared out of numeric order: 300 and 301 follow 417, and 600 is the largest, so match
     * these by constant, not by numeric range.
     */
    static interface RoomServerCode {
        /**
         * 返回正常信息
         */
        int ROOM_SERVER_REQUEST_OK = 200;

        /**
         * 请求异常
         */
        int ROOM_SERVER_REQUEST_FAILED = 400;

        /**
         * 请求非法
         */
        int ROOM_SERVER_REQUEST_INVALID = 401;

        /**
         * 请求频道不存在
         */
        int ROOM_SERVER_REQUEST_CHANNEL_NOT_EXIST = 404;

        /**
         * 请求用户不在频道中
         */
        int ROOM_SERVER_REQUEST_USER_NOT_EXIST = 405;

        /**
         * 请求数据异常(传入参数格式错误)
         */
        int ROOM_SERVER_REQUEST_DATA_ERROR = 417;

        /**
         * 没有直播模式
         */
        int ROOM_SERVER_NOT_LIVE_MODE = 300;

        /**
         * 调用者不是主播
         */
        int ROOM_SERVER_NOT_ANCHOR = 301;

        /**
         * 请求主台服务器异常
         */
        int ROOM_SERVER_REQUEST_TURN_SERVER_ERROR = 500;

        /**
         * 房间服务器异常
         */
        int ROOM_SERVER_REQUEST_SERVER_ERROR = 600;
    }

    /**
     * ScreenSharing (3) is declared before PreferFrameRate (1) and PreferImageQuality (2); only
     * the values matter, not the order.
     */
    static interface VideoQualityStrategy {
        int ScreenSharing = 3;

        /**
         * prefer frame rate
         */
        int PreferFrameRate = 1;

        /**
         * prefer video quality
         */
        int PreferImageQuality = 2;
    }
}
