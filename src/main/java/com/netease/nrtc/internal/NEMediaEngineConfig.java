/*
 * Holds the settings that native engine code reads through the getters marked @CalledByNative,
 * while Java callers fill them in through the setters. Most setters store their argument
 * unchanged, but several translate it first. setLogLevel maps an android.util.Log priority,
 * setNetType goes through CodeMapper, setOsType narrows its input, and setVoipMode and
 * setAudioSampleRate turn a boolean flag into a numeric code. Every field has an initializer or a
 * Java default, so a value that is never set reaches the engine as that default. The class has no
 * locking, so it does not coordinate writes with native reads.
 */
package com.netease.nrtc.internal;

import android.util.Log;

import com.netease.nrtc.base.annotation.CalledByNative;

@CalledByNative
public class NEMediaEngineConfig {

    private String logFileName = "nrtc_engine";
    /**
     * String fields start as empty strings rather than null, so native reads get a non-null value
     * until a setter stores null.
     */
    private String logPath = "";
    private String encryptToken = "";
    private long clientId = 0;
    private long channelId = 0;
    private int encryptType = 0;
    private int clientType = 2;
    /**
     * No initializer, so this starts false like any unset boolean field.
     */
    private boolean checkProxy;
    /**
     * Holds the engine's own level code, not an android.util.Log priority; the default 6 matches
     * what setLogLevel stores for Log.DEBUG.
     */
    private int logLevel = 6;
    private boolean punching = true;
    private int audioParameter = 4;
    private int videoResolution = 0;
    private int videoParameter = 5;
    /**
     * setVoipMode can store only 1 (not live broadcast) or 2 (live broadcast); the default is the
     * non-live code.
     */
    private int voipMode = 1;
    private boolean audience = false;
    /**
     * Kept in the internal numbering produced by CodeMapper.toInternalNetType, where 0 is also
     * what any unmapped input becomes.
     */
    private int netType = 0;
    private int ispType = 0;
    /**
     * setOsType can store only 1 or 6; 1 is the default.
     */
    private int osType = 1;
    private int screenResolution = 0;
    private boolean supportAudioRecord = false;
    private boolean supportVideoRecord = false;
    private boolean singleRecordInMeeting = false;
    private int recordType = 0;
    private boolean hostSpeaker = false;
    private boolean meetingMode = false;
    private boolean doubleTunnelKey = true;
    private String proxyIp = "";
    private String turnIp = "";
    private boolean useSocks5Proxy = false;
    /**
     * Starts as a new instance rather than null, so getSocks5Info returns an object unless
     * setSocks5Info replaces it with null.
     */
    private ClientSocks5Info socks5Info = new ClientSocks5Info();
    private boolean supportBypassRtmp = false;
    private boolean supportBypassRtmpRecord = false;
    private String bypassRtmpUrl = "";
    private boolean bypassHost = false;
    private int participantMode = 0;
    private String layoutString = "";
    private int appType = 0;
    private int audioJitterBufferType = 2;
    private boolean logCallback = false;
    /**
     * A code rather than a rate in hertz: setAudioSampleRate stores 3 for high and 8 otherwise, so
     * the default 3 is the high setting.
     */
    private int audioSampleRate = 3;
    /**
     * Starts true and stays true unless setNewQos is called with false.
     */
    private boolean isNewQos = true;

    /**
     * Native code finds these getters by name and signature, so renaming one or changing its
     * return type breaks that lookup without any Java compile error.
     */
    @CalledByNative
    public String getLogFileName() {
        return logFileName;
    }

    /**
     * Plain setters like this one store their argument unchecked, including null for object
     * fields; the matching getter then hands that null to native code.
     */
    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }

    @CalledByNative
    public String getLogPath() {
        return logPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    @CalledByNative
    public String getEncryptToken() {
        return encryptToken;
    }

    public void setEncryptToken(String encryptToken) {
        this.encryptToken = encryptToken;
    }

    @CalledByNative
    public boolean isCheckProxy() {
        return checkProxy;
    }

    public void setCheckProxy(boolean checkProxy) {
        this.checkProxy = checkProxy;
    }

    @CalledByNative
    public long getClientId() {
        return clientId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    @CalledByNative
    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    @CalledByNative
    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    @CalledByNative
    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    @CalledByNative
    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Maps an android.util.Log priority onto the engine scale: VERBOSE gives 7, DEBUG 6, INFO 5
     * and WARN 4. The argument is a Log constant, not an engine code, so passing 5 directly is not
     * treated as INFO.
     */
    public void setLogLevel(int logLevel) {
        switch (logLevel) {
            case Log.VERBOSE:
                this.logLevel = 7;
                break;
            case Log.DEBUG:
                this.logLevel = 6;
                break;
            case Log.INFO:
                this.logLevel = 5;
                break;
            case Log.WARN:
                this.logLevel = 4;
                break;
            // ERROR shares the default branch, so it and any unknown value, such as 42, store 6,
            // the same code as DEBUG.
            case Log.ERROR:
            default:
                this.logLevel = 6;
                break;
        }
    }

    @CalledByNative
    public boolean isPunching() {
        return punching;
    }

    public void setPunching(boolean punching) {
        this.punching = punching;
    }

    @CalledByNative
    public int getAudioParameter() {
        return audioParameter;
    }

    public void setAudioParameter(int audioParameter) {
        this.audioParameter = audioParameter;
    }

    @CalledByNative
    public int getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(int videoResolution) {
        this.videoResolution = videoResolution;
    }

    @CalledByNative
    public int getVideoParameter() {
        return videoParameter;
    }

    public void setVideoParameter(int videoParameter) {
        this.videoParameter = videoParameter;
    }

    @CalledByNative
    public int getVoipMode() {
        return voipMode;
    }

    /**
     * Takes a flag rather than a code: true stores 2 and false stores 1, so after any call the
     * field holds one of those two values.
     */
    public void setVoipMode(boolean isLiveBroadcast) {
        this.voipMode = isLiveBroadcast ? 2 : 1;
    }

    @CalledByNative
    public boolean isAudience() {
        return audience;
    }

    public void setAudience(boolean audience) {
        this.audience = audience;
    }

    @CalledByNative
    public int getNetType() {
        return netType;
    }

    /**
     * Expects the external numbering (20, 30, 40 or 50) and stores the internal one. For example,
     * 30 is stored as 12, while any other value, including an already internal code such as 12,
     * becomes 0.
     */
    public void setNetType(int netType) {
        this.netType = CodeMapper.toInternalNetType(netType);
    }

    @CalledByNative
    public int getIspType() {
        return ispType;
    }

    public void setIspType(int ispType) {
        this.ispType = ispType;
    }

    @CalledByNative
    public int getOsType() {
        return osType;
    }

    /**
     * Only 6 is kept as is; any other input, such as 2, is stored as 1.
     */
    public void setOsType(int osType) {
        int code = 1;
        switch (osType) {
            case 6:
                code = 6;
                break;
            default:
                code = 1;

        }
        this.osType = code;
    }

    @CalledByNative
    public int getScreenResolution() {
        return screenResolution;
    }

    public void setScreenResolution(int screenResolution) {
        this.screenResolution = screenResolution;
    }

    @CalledByNative
    public boolean isSupportAudioRecord() {
        return supportAudioRecord;
    }

    public void setSupportAudioRecord(boolean supportAudioRecord) {
        this.supportAudioRecord = supportAudioRecord;
    }

    @CalledByNative
    public boolean isSupportVideoRecord() {
        return supportVideoRecord;
    }

    public void setSupportVideoRecord(boolean supportVideoRecord) {
        this.supportVideoRecord = supportVideoRecord;
    }

    @CalledByNative
    public boolean isSingleRecordInMeeting() {
        return singleRecordInMeeting;
    }

    public void setSingleRecordInMeeting(boolean singleRecordInMeeting) {
        this.singleRecordInMeeting = singleRecordInMeeting;
    }

    @CalledByNative
    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    @CalledByNative
    public boolean isHostSpeaker() {
        return hostSpeaker;
    }

    @CalledByNative
    public boolean isMeetingMode() {
        return meetingMode;
    }

    public void setMeetingMode(boolean meetingMode) {
        this.meetingMode = meetingMode;
    }

    @CalledByNative
    public boolean isDoubleTunnelKey() {
        return doubleTunnelKey;
    }

    public void setDoubleTunnelKey(boolean doubleTunnelKey) {
        this.doubleTunnelKey = doubleTunnelKey;
    }

    @CalledByNative
    public String getProxyIp() {
        return proxyIp;
    }

    public void setProxyIp(String proxyIp) {
        this.proxyIp = proxyIp;
    }

    @CalledByNative
    public String getTurnIp() {
        return turnIp;
    }

    public void setTurnIp(String turnIp) {
        this.turnIp = turnIp;
    }

    @CalledByNative
    public boolean isUseSocks5Proxy() {
        return useSocks5Proxy;
    }

    public void setUseSocks5Proxy(boolean useSocks5Proxy) {
        this.useSocks5Proxy = useSocks5Proxy;
    }

    @CalledByNative
    public ClientSocks5Info getSocks5Info() {
        return socks5Info;
    }

    /**
     * Stores the caller's reference, not a copy, so later changes to that object show through
     * getSocks5Info.
     */
    public void setSocks5Info(ClientSocks5Info socks5Info) {
        this.socks5Info = socks5Info;
    }

    @CalledByNative
    public boolean isSupportBypassRtmp() {
        return supportBypassRtmp;
    }

    public void setSupportBypassRtmp(boolean supportBypassRtmp) {
        this.supportBypassRtmp = supportBypassRtmp;
    }

    @CalledByNative
    public boolean isSupportBypassRtmpRecord() {
        return supportBypassRtmpRecord;
    }

    public void setSupportBypassRtmpRecord(boolean supportBypassRtmpRecord) {
        this.supportBypassRtmpRecord = supportBypassRtmpRecord;
    }

    @CalledByNative
    public String getBypassRtmpUrl() {
        return bypassRtmpUrl;
    }

    public void setBypassRtmpUrl(String bypassRtmpUrl) {
        this.bypassRtmpUrl = bypassRtmpUrl;
    }

    @CalledByNative
    public boolean isBypassIsHost() {
        return bypassHost;
    }

    /**
     * Writes the field named bypassHost, while the getter and the toString key use the
     * bypassIsHost name.
     */
    public void setBypassIsHost(boolean bypassIsHost) {
        this.bypassHost = bypassIsHost;
    }

    @CalledByNative
    public int getParticipantMode() {
        return participantMode;
    }

    public void setParticipantMode(int participantMode) {
        this.participantMode = participantMode;
    }

    @CalledByNative
    public String getLayoutString() {
        return layoutString;
    }

    public void setLayoutString(String layoutString) {
        this.layoutString = layoutString;
    }

    @CalledByNative
    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    @CalledByNative
    public int getAudioJitterBufferType() {
        return audioJitterBufferType;
    }

    public void setAudioJitterBufferType(int audioJitterBufferType) {
        this.audioJitterBufferType = audioJitterBufferType;
    }

    @CalledByNative
    public boolean isLogCallback() {
        return logCallback;
    }

    public void setLogCallback(boolean logCallback) {
        this.logCallback = logCallback;
    }

    @CalledByNative
    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    /**
     * true stores 3 and false stores 8. These engine codes are not the 0 to 2 values that
     * CodeMapper.sampleRateToCode returns, so the two must not be mixed.
     */
    public void setAudioSampleRate(boolean highSampleRate) {
        this.audioSampleRate = highSampleRate ? 3 : 8;
    }

    @CalledByNative
    public boolean isNewQos() {
        return isNewQos;
    }

    public void setNewQos(boolean newQos) {
        isNewQos = newQos;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, with string values in quotes. socks5Info is
        // rendered through string concatenation, so it prints as null when unset. audience and
        // hostSpeaker appear under the keys isAudience and isHostSpeaker.
        return "NEMediaEngineConfig{" +
                "logFileName='" + logFileName + '\'' +
                ", logPath='" + logPath + '\'' +
                ", encryptToken='" + encryptToken + '\'' +
                ", clientId=" + clientId +
                ", channelId=" + channelId +
                ", encryptType=" + encryptType +
                ", clientType=" + clientType +
                ", checkProxy=" + checkProxy +
                ", logLevel=" + logLevel +
                ", punching=" + punching +
                ", audioParameter=" + audioParameter +
                ", videoResolution=" + videoResolution +
                ", videoParameter=" + videoParameter +
                ", voipMode=" + voipMode +
                ", isAudience=" + audience +
                ", netType=" + netType +
                ", ispType=" + ispType +
                ", osType=" + osType +
                ", screenResolution=" + screenResolution +
                ", supportAudioRecord=" + supportAudioRecord +
                ", supportVideoRecord=" + supportVideoRecord +
                ", singleRecordInMeeting=" + singleRecordInMeeting +
                ", recordType=" + recordType +
                ", isHostSpeaker=" + hostSpeaker +
                ", meetingMode=" + meetingMode +
                ", doubleTunnelKey=" + doubleTunnelKey +
                ", proxyIp='" + proxyIp + '\'' +
                ", turnIp='" + turnIp + '\'' +
                ", useSocks5Proxy=" + useSocks5Proxy +
                ", socks5Info=" + socks5Info +
                ", supportBypassRtmp=" + supportBypassRtmp +
                ", supportBypassRtmpRecord=" + supportBypassRtmpRecord +
                ", bypassRtmpUrl='" + bypassRtmpUrl + '\'' +
                ", bypassIsHost=" + bypassHost +
                ", participantMode=" + participantMode +
                ", layoutString='" + layoutString + '\'' +
                ", appType=" + appType +
                ", audioJitterBufferType=" + audioJitterBufferType +
                ", logCallback=" + logCallback +
                ", audioSampleRate=" + audioSampleRate +
                ", isNewQos=" + isNewQos +
                '}';
    }
}
