/*
 * Holds the result of a login as native code reports it: a numeric code, a recording address,
 * audio and video file names, an audio-sample flag and a public IP. Native code builds instances
 * through the package-private create factory, and Java code reads them through the getters.
 * recordAddress has no getter and appears only in toString.
 */
package com.netease.nrtc.internal;

import com.netease.nrtc.base.annotation.CalledByNative;

@CalledByNative
public class LoginResInfo {
    private long code;
    private String recordAddress;
    private String recordAudioFileName;
    private String recordVideoFileName;
    private boolean audioSampleIsLegal;
    private String publicIp;

    /**
     * Stores all six values as given; the string fields may be whatever native code passes,
     * including null.
     */
    public LoginResInfo(long code, String recordAddress, String recordAudioFileName, String recordVideoFileName, boolean audioSampleIsLegal, String publicIp) {
        this.code = code;
        this.recordAddress = recordAddress;
        this.recordAudioFileName = recordAudioFileName;
        this.recordVideoFileName = recordVideoFileName;
        this.audioSampleIsLegal = audioSampleIsLegal;
        this.publicIp = publicIp;
    }

    /**
     * Package-private factory for the native layer; it adds nothing beyond calling the constructor
     * with the same arguments in the same order.
     */
    @CalledByNative
    static LoginResInfo create(long code, String recordAddress, String recordAudioFileName, String recordVideoFileName, boolean audioSampleIsLegal, String publicIp) {
        return new LoginResInfo(code, recordAddress, recordAudioFileName, recordVideoFileName, audioSampleIsLegal, publicIp);
    }

    public long getCode() {
        return code;
    }

    public String getRecordAudioFileName() {
        return recordAudioFileName;
    }

    public String getRecordVideoFileName() {
        return recordVideoFileName;
    }

    public boolean getAudioSampleIsLegal() {
        return audioSampleIsLegal;
    }

    public String getPublicIp() {
        return publicIp;
    }

    @Override
    public String toString() {
        return "LoginResInfo{" +
                "code=" + code +
                ", recordAddress='" + recordAddress + '\'' +
                ", recordAudioFileName='" + recordAudioFileName + '\'' +
                ", recordVideoFileName='" + recordVideoFileName + '\'' +
                ", audioSampleIsLegal=" + audioSampleIsLegal +
                ", publicIp='" + publicIp + '\'' +
                '}';
    }
}
