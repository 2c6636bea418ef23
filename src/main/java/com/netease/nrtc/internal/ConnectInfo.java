/*
 * Bundles the parameters of a connection: the client id, a mode, video and audio parameter values,
 * both sides' protocol versions, and the other side's network, screen and OS types. Native code
 * builds instances through the static create factory. Java code can then change most fields with
 * setters and read several with getters. clientId, voipMode and otherOsType have no accessors and
 * are fixed after construction. They show up only in toString, as does otherScreenResolution,
 * which can be set but not read.
 */
package com.netease.nrtc.internal;

import com.netease.nrtc.base.annotation.CalledByNative;

@CalledByNative
public class ConnectInfo {
    /**
     * Ids, modes, parameters and versions are longs and the other side's type fields are ints,
     * matching the parameter types that create receives.
     */
    private long clientId;
    private long voipMode;
    private long videoResolution;
    private long videoParameter;
    private long audioParameter;
    private long myProtocolVersion;
    private long otherProtocolVersion;
    private int otherNetType;
    private int otherScreenResolution;
    private int otherOsType;

    /**
     * Leaves every field at zero until setters are called.
     */
    public ConnectInfo() {
    }

    /**
     * Stores each argument as given, with no range checks or conversion.
     */
    public ConnectInfo(long clientId, long voipMode, long videoResolution, long videoParameter, long audioParameter, long myProtocolVersion, long otherProtocolVersion, int otherNetType, int otherScreenResolution, int otherOsType) {
        this.clientId = clientId;
        this.voipMode = voipMode;
        this.videoResolution = videoResolution;
        this.videoParameter = videoParameter;
        this.audioParameter = audioParameter;
        this.myProtocolVersion = myProtocolVersion;
        this.otherProtocolVersion = otherProtocolVersion;
        this.otherNetType = otherNetType;
        this.otherScreenResolution = otherScreenResolution;
        this.otherOsType = otherOsType;
    }

    /**
     * Setters exist only for the fields that may change after the connection is described; there
     * is none for clientId, voipMode or otherOsType.
     */
    public void setVideoResolution(long videoResolution) {
        this.videoResolution = videoResolution;
    }

    public void setVideoParameter(long videoParameter) {
        this.videoParameter = videoParameter;
    }

    public void setAudioParameter(long audioParameter) {
        this.audioParameter = audioParameter;
    }

    public void setMyProtocolVersion(long myProtocolVersion) {
        this.myProtocolVersion = myProtocolVersion;
    }

    public void setOtherProtocolVersion(long otherProtocolVersion) {
        this.otherProtocolVersion = otherProtocolVersion;
    }

    public void setOtherNetType(int otherNetType) {
        this.otherNetType = otherNetType;
    }

    public void setOtherScreenResolution(int otherScreenResolution) {
        this.otherScreenResolution = otherScreenResolution;
    }

    public long getVideoResolution() {
        return videoResolution;
    }

    public long getVideoParameter() {
        return videoParameter;
    }

    public long getAudioParameter() {
        return audioParameter;
    }

    public long getMyProtocolVersion() {
        return myProtocolVersion;
    }

    public long getOtherProtocolVersion() {
        return otherProtocolVersion;
    }

    public int getOtherNetType() {
        return otherNetType;
    }


    /**
     * Factory the native layer calls; its first parameter is named client but is stored in
     * clientId, and the other arguments pass straight to the constructor.
     */
    @CalledByNative
    public static ConnectInfo create(long client, long voipMode, long videoResolution, long videoParameter, long audioParameter, long myProtocolVersion, long otherProtocolVersion, int otherNetType, int otherScreenResolution, int otherOsType) {
        return new ConnectInfo(client, voipMode, videoResolution, videoParameter, audioParameter, myProtocolVersion, otherProtocolVersion, otherNetType, otherScreenResolution, otherOsType);
    }

    @Override
    public String toString() {
        // Prints all ten fields, including the ones with no getter, so it is the only way to read
        // clientId, voipMode, otherScreenResolution and otherOsType from Java.
        return "ConnectInfo{" +
                "clientId=" + clientId +
                ", voipMode=" + voipMode +
                ", videoResolution=" + videoResolution +
                ", videoParameter=" + videoParameter +
                ", audioParameter=" + audioParameter +
                ", myProtocolVersion=" + myProtocolVersion +
                ", otherProtocolVersion=" + otherProtocolVersion +
                ", otherNetType=" + otherNetType +
                ", otherScreenResolution=" + otherScreenResolution +
                ", otherOsType=" + otherOsType +
                '}';
    }
}
