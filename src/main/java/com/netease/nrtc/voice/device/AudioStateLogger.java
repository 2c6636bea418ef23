/*
 * Builds readable descriptions of Android audio state, writes them to the trace log, and rates the
 * device's audio performance level. logAudioState is the entry point: it fetches the AudioManager
 * from the engine's stored application context and, when the service is available, logs manager
 * flags, stream volumes, audio devices and microphones in that order. The describe methods map
 * platform constants or objects to text, for both those loggers and outside callers. Newer APIs
 * are reached only after BuildVersionChecks gates, and the TargetApi annotations mark the minimum
 * level each method relies on. getAudioPerformanceLevel combines the feature checks at the bottom
 * into a score from 0 to 2.
 */
package com.netease.nrtc.voice.device;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder.AudioSource;
import android.media.MicrophoneInfo;

import com.netease.nrtc.base.BuildVersionChecks;
import com.netease.nrtc.base.device.DeviceUtils;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.target.EngineState;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** Helpers that describe and log the state of the audio system. */
public class AudioStateLogger {

    /**
     * Switches on AudioManager stream-type constants plus -1, whatever the parameter name
     * suggests; unlike describeStreamType, the default branch keeps no trace of the unmatched
     * value, so different unknown inputs give the same text.
     */
    public static String describeStatus(final int status) {
        final String str;
        switch (status) {
        case AudioManager.STREAM_MUSIC:
            str = "";
            break;
        case AudioManager.STREAM_RING:
            str = "";
            break;
        case AudioManager.STREAM_SYSTEM:
            str = "";
            break;
        case AudioManager.STREAM_VOICE_CALL:
            str = "";
            break;
        case -1:
            str = "";
            break;

        default:
            str = "";
            break;
        }
        return str;
    }

    /**
     * Each entry's describeStatus text is followed by a space, and the whole is wrapped in
     * brackets; a null array yields "[null]" and an empty one "[]". For {STREAM_MUSIC, -1} the
     * result is "[", the music label, a space, the -1 label, a space, then "]".
     */
    public static String describeStatusArray(final int[] status) {
        final StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (status == null) {
            sb.append("null]");
        } else {
            for (int devType : status) {
                sb.append(describeStatus(devType)).append(" ");
            }
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * msg is passed through as the log tag for every line written, and EngineState.appContext must
     * be set before this is called. If getSystemService returns null, nothing is logged.
     */
    public static void logAudioState(String msg) {
        final Context context = EngineState.appContext;
        final AudioManager audioManager =
                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // The sections run in a fixed order so a dump reads manager flags, volumes, devices,
            // then microphones; each later section applies its own API-level gate.
            logAudioManagerState(msg, context, audioManager);
            logStreamVolumes(msg, audioManager);
            logAudioDevices(msg, audioManager);
            logMicrophones(msg, audioManager);
        }
    }

    /**
     * Writes one log line with the audio mode label, DeviceUtils' state text for the context, and
     * the microphone-mute, music-active, speakerphone and Bluetooth SCO flags read straight from
     * the manager.
     */
    private static void logAudioManagerState(String msg, Context ctx, AudioManager am) {
        Trace.info(msg, -99998L,
                "Audio State: " + "audio mode: " + describeAudioMode(am.getMode()) + ""
                        + DeviceUtils.describeState(ctx) + ", "
                        + "mic muted: " + am.isMicrophoneMute() + ", "
                        + "music active: " + am.isMusicActive() + ", "
                        + "speakerphone: " + am.isSpeakerphoneOn() + "" + am.isBluetoothScoOn());
    }

    private static void logStreamVolumes(String msg, AudioManager am) {
        // No streams are listed, so only the fixed-volume state gets logged.
        final int[] streams = {};
        Trace.info(msg, -99998L, "Audio State: ");
        boolean isFixedVolume = false;
        // isVolumeFixed exists only from Lollipop on; on older versions isFixedVolume stays false,
        // so the per-stream loop still runs.
        if (BuildVersionChecks.isAtLeastLollipop()) {
            isFixedVolume = am.isVolumeFixed();
            Trace.info(msg, -99998L, "  fixed volume=" + isFixedVolume);
        }
        // With a fixed volume, per-stream levels are not reported at all.
        if (isFixedVolume) {
            return;
        }
        for (int stream : streams) {
            final StringBuilder sb = new StringBuilder();
            sb.append("  " + describeStreamType(stream) + ": ");
            sb.append("volume=").append(am.getStreamVolume(stream));
            sb.append(", max=").append(am.getStreamMaxVolume(stream));
            // isStreamMute needs Marshmallow, so on older versions the muted field is left off the
            // line.
            if (BuildVersionChecks.isAtLeastMarshmallow()) {
                sb.append(", muted=").append(am.isStreamMute(stream));
            }
            Trace.info(msg, -99998L, sb.toString());
        }
    }
    /**
     * Produces a comma-separated field list from a MicrophoneInfo, or "null" for a null argument.
     * Position and orientation coordinates are joined with dashes, so a position of (0.5, 1.0,
     * 0.0) appears as "position:0.5-1.0-0.0, ". The closing directionality field has no trailing
     * separator.
     */
    @TargetApi(28)
    public static String describeMicrophone(final MicrophoneInfo microphoneInfo) {
        final StringBuilder sb = new StringBuilder();
        if (microphoneInfo != null) {
            sb.append("deviceId:").append(microphoneInfo.getDescription()).append(", ");

            sb.append("portId:").append(microphoneInfo.getId()).append(", ");

            sb.append("type:").append(microphoneInfo.getType()).append(", ");

            sb.append("address:").append(microphoneInfo.getAddress()).append(", ");

            sb.append("deviceLocation:").append(microphoneInfo.getLocation()).append(", ");

            sb.append("deviceGroup:").append(microphoneInfo.getGroup()).append(", ");

            sb.append("index:").append(microphoneInfo.getIndexInTheGroup()).append(", ");
            final MicrophoneInfo.Coordinate3F position = microphoneInfo.getPosition();
            sb.append("position:").append(position.x).append("-").append(position.y).append("-")
                    .append(position.z).append(", ");
            final MicrophoneInfo.Coordinate3F orientation = microphoneInfo.getOrientation();
            sb.append("orientation:").append(orientation.x).append("-").append(orientation.y)
                    .append("-").append(orientation.z).append(", ");
            sb.append("channelMapping:").append(microphoneInfo.getChannelMapping()).append(", ");

            sb.append("sensitivity:").append(microphoneInfo.getSensitivity()).append(", ");

            sb.append("").append(microphoneInfo.getMaxSpl()).append(", ");

            sb.append("").append(microphoneInfo.getMinSpl()).append(", ");

            sb.append("directionality:").append(microphoneInfo.getDirectionality());
        } else {
            sb.append("null");
        }
        return sb.toString();
    }
    /**
     * Builds a comma-separated summary of an AudioDeviceInfo; sample rates and channel counts are
     * arrays rendered by Arrays.toString, for example "[44100, 48000]". A null device leaves the
     * builder untouched.
     */
    @TargetApi(23)
    public static String describeAudioDevice(final AudioDeviceInfo devInfo) {
        final StringBuilder sb = new StringBuilder();
        if (devInfo != null) {
            sb.append("type:").append(describeDeviceType(devInfo.getType())).append(", ");

            sb.append("name:").append(devInfo.getProductName()).append(", ");

            sb.append("sink:").append(devInfo.isSink()).append(", ");

            sb.append("source:").append(devInfo.isSource()).append(", ");

            sb.append("sample rate:").append(Arrays.toString(devInfo.getSampleRates())).append(", ");

            sb.append("channels counts:").append(Arrays.toString(devInfo.getChannelCounts()))
                    .append(", ");

            sb.append("").append(devInfo.getId());
        }

        return sb.toString();
    }
    /**
     * Only the AudioAttributes are described, through string concatenation, which calls their
     * toString or appends "null" if the getter returns null.
     */
    @TargetApi(26)
    public static String describePlaybackConfiguration(AudioPlaybackConfiguration playbackConfig) {
        String str = "";
        if (playbackConfig != null) {
            AudioAttributes audioAttrs = playbackConfig.getAudioAttributes();
            str += audioAttrs;
        }

        return str;
    }

    // Describes an AudioFormat encoding value.
    private static String describeEncoding(final int format) {
        final String str;
        // Cases cover 0 and 2 through 17; any other value, such as 1 or 18, reaches the default
        // branch, which appends the raw number so it stays identifiable in logs.
        switch (format) {
        case 0:
            str = "";
            break;
        case 2:
            str = "";
            break;
        case 3:
            str = "";
            break;
        case 4:
            str = "";
            break;
        case 5:
            str = "";
            break;
        case 6:
            str = "";
            break;
        case 7:
            str = "";
            break;
        case 8:
            str = "";
            break;
        case 9:
            str = "";
            break;
        case 10:
            str = "";
            break;
        case 11:
            str = "";
            break;
        case 12:
            str = "";
            break;
        case 13:
            str = "";
            break;
        case 14:
            str = "";
            break;
        case 15:
            str = "";
            break;
        case 16:
            str = "";
            break;
        case 17:
            str = "";
            break;
        default:
            str = "" + format;
            break;
        }
        return str;
    }
    /**
     * Passes channel count, sample rate and the describeEncoding label to String.format without a
     * Locale, so the default locale applies; the DefaultLocale lint warning is suppressed for
     * that.
     */
    @SuppressLint("DefaultLocale")
    @TargetApi(23)
    private static String describeFormat(final AudioFormat format) {
        return String.format("", format.getChannelCount(),
                format.getSampleRate(), describeEncoding(format.getEncoding()));
    }
    /**
     * Combines the client session id, the described client audio source and two formats: the one
     * the client asked for and the device format from getFormat. A null configuration returns the
     * initial value unchanged.
     */
    @TargetApi(24)
    public static String describeRecordingConfiguration(AudioRecordingConfiguration recordingConfig) {
        String str = "";
        if (recordingConfig != null) {
            str = "ARC: session:"
                    + recordingConfig.getClientAudioSessionId()
                    + " -- source:"
                    + describeAudioSource(recordingConfig.getClientAudioSource())
                    + " -- format client="
                    + describeFormat(recordingConfig.getClientFormat())
                    + ", dev="
                    + describeFormat(recordingConfig.getFormat())
                    + "";
        }
        return str;
    }
    /**
     * Maps AudioDeviceInfo type constants for describeAudioDevice; unmatched types fall to
     * default, which appends the numeric type.
     */
    private static String describeDeviceType(int type) {
        final String str;
        switch (type) {
        case AudioDeviceInfo.TYPE_AUX_LINE:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_BUILTIN_MIC:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_BUS:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_DOCK:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_FM:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_FM_TUNER:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_HDMI:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_HDMI_ARC:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_IP:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_LINE_ANALOG:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_LINE_DIGITAL:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_TELEPHONY:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_TV_TUNER:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_UNKNOWN:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_USB_ACCESSORY:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_USB_DEVICE:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_USB_HEADSET:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
            str = "";
            break;
        case AudioDeviceInfo.TYPE_WIRED_HEADSET:
            str = "";
            break;
        default:
            str = "" + type;
            break;
        }
        return str;
    }
    /**
     * Maps MediaRecorder.AudioSource constants for describeRecordingConfiguration and outside
     * callers; sources without a case, for example UNPROCESSED, fall to default with their number
     * appended.
     */
    public static String describeAudioSource(final int source) {
        final String str;
        switch (source) {
        case AudioSource.CAMCORDER:
            str = "";
            break;
        case AudioSource.DEFAULT:
            str = "";
            break;
        case AudioSource.MIC:
            str = "";
            break;
        case AudioSource.VOICE_CALL:
            str = "";
            break;
        case AudioSource.VOICE_COMMUNICATION:
            str = "";
            break;
        case AudioSource.VOICE_DOWNLINK:
            str = "";
            break;
        case AudioSource.VOICE_RECOGNITION:
            str = "";
            break;
        case AudioSource.VOICE_UPLINK:
            str = "";
            break;
        default:
            str = "" + source;
            break;
        }
        return str;
    }

    /**
     * Gives the prefix for each stream line in logStreamVolumes; unmatched stream types have their
     * number appended in the default branch.
     */
    public static String describeStreamType(final int streamType) {
        final String str;
        switch (streamType) {
        case AudioManager.STREAM_ACCESSIBILITY:
            str = "";
            break;
        case AudioManager.STREAM_ALARM:
            str = "";
            break;
        case AudioManager.STREAM_MUSIC:
            str = "";
            break;
        case AudioManager.STREAM_NOTIFICATION:
            str = "";
            break;
        case AudioManager.STREAM_RING:
            str = "";
            break;
        case AudioManager.STREAM_SYSTEM:
            str = "";
            break;
        case AudioManager.STREAM_VOICE_CALL:
            str = "";
            break;
        default:
            str = "" + streamType;
            break;
        }
        return str;
    }

    /**
     * MODE_CURRENT and MODE_INVALID have their own cases, so these special mode values are labeled
     * too; any other mode has its number appended.
     */
    public static String describeAudioMode(final int mode) {
        final String str;
        switch (mode) {
        case AudioManager.MODE_CURRENT:
            str = "";
            break;
        case AudioManager.MODE_INVALID:
            str = "";
            break;
        case AudioManager.MODE_IN_CALL:
            str = "";
            break;
        case AudioManager.MODE_IN_COMMUNICATION:
            str = "";
            break;
        case AudioManager.MODE_NORMAL:
            str = "";
            break;
        case AudioManager.MODE_RINGTONE:
            str = "";
            break;
        default:
            str = "" + mode;
            break;
        }
        return str;
    }

    /**
     * Accepts both focus-gain requests and focus-loss notifications; the default branch keeps no
     * trace of the unmatched hint.
     */
    public static String describeFocusGain(final int hint) {
        final String str;
        switch (hint) {
        case AudioManager.AUDIOFOCUS_GAIN:
            str = "";
            break;
        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            str = "";
            break;
        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
            str = "";
            break;
        case AudioManager.AUDIOFOCUS_LOSS:
            str = "";
            break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            str = "";
            break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            str = "";
            break;
        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
            str = "";
            break;
        default:
            str = "";
            break;
        }
        return str;
    }
    /**
     * Returns silently below Marshmallow, for a null manager, or when no devices are reported, so
     * the "Audio Devices" header appears only when at least one device line follows.
     * GET_DEVICES_ALL lists both inputs and outputs.
     */
    @TargetApi(23)
    private static void logAudioDevices(String msg, AudioManager audioManager) {
        if (!BuildVersionChecks.isAtLeastMarshmallow()) {
            return;
        }
        if (audioManager == null) {
            return;
        }
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
        if (devices.length == 0) {
            return;
        }
        Trace.info(msg, -99998L, "Audio Devices: ");
        for (AudioDeviceInfo devInfo : devices)
            Trace.info(msg, "  " + describeAudioDevice(devInfo));
    }
    /**
     * Same guard pattern as logAudioDevices, but gated on Pie, where getMicrophones exists. Its
     * IOException is caught and printed here, so it never reaches logAudioState's caller.
     */
    @TargetApi(28)
    private static void logMicrophones(String msg, AudioManager audioManager) {
        if (!BuildVersionChecks.isPieOrLater()) {
            return;
        }
        if (audioManager == null) {
            return;
        }
        try {
            List<MicrophoneInfo> microphones = audioManager.getMicrophones();
            if (microphones.isEmpty()) {
                return;
            }
            Trace.info(msg, "Audio Microphone: ");
            for (MicrophoneInfo deviceInfo : microphones)
                Trace.info(msg, -99998L,
                        "  " + describeMicrophone(deviceInfo));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when isAudioEffectsEnabled holds and the package manager reports
     * FEATURE_AUDIO_LOW_LATENCY; the version check short-circuits first.
     */
    static boolean hasLowLatencyFeature(Context ctx) {
        return isAudioEffectsEnabled()
                && ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
    }
    /**
     * Adds a Lollipop requirement on top of hasLowLatencyFeature, so a device on an older release
     * reports false even if it declares the feature.
     */
    static boolean isLowLatencySupported(Context ctx) {
        return BuildVersionChecks.isAtLeastLollipop() && hasLowLatencyFeature(ctx);
    }
    /**
     * FEATURE_AUDIO_PRO is a Marshmallow-level constant, hence the InlinedApi suppression; the
     * version check runs first, so hasSystemFeature is asked about it only on Marshmallow or
     * later.
     */
    @SuppressLint("InlinedApi")
    static boolean hasProAudioFeature(Context ctx) {
        return BuildVersionChecks.isAtLeastMarshmallow()
                && ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO);
    }

    /**
     * The version gate for hasLowLatencyFeature, true from JellyBean MR2 on.
     */
    static boolean isAudioEffectsEnabled() {
        return BuildVersionChecks.isAtLeastJellyBeanMr2();
    }

    /**
     * Pro audio is checked first because it outranks low latency: a Marshmallow device declaring
     * both features scores 2, a Lollipop device declaring only low latency scores 1, and a device
     * with neither, or older than Lollipop, scores 0.
     */
    public static int getAudioPerformanceLevel(final Context ctx) {
        if (hasProAudioFeature(ctx)) {
            return 2;
        }
        if (isLowLatencySupported(ctx)) {
            return 1;
        }
        return 0;
    }
}
