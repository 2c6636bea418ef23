/*
 * Carries one block of PCM audio between Java and native code: a fixed direct buffer plus format
 * fields that describe its contents. Native code reads and writes it through the annotated getters
 * and setters, and reset clears only part of that description.
 */
package com.netease.nrtc.sdk.audio;

import com.netease.nrtc.base.annotation.CalledByNative;

import java.nio.ByteBuffer;

@CalledByNative
public class AudioFrame {
    private ByteBuffer data;
    private int samplesPerChannel;
    private int samplesPerSec;
    private int channels;
    private int bytesPerSample;

    @CalledByNative
    public AudioFrame() {
        // 2*12*960
        this.data = ByteBuffer.allocateDirect(23040);
        // Sample width starts at two bytes and is the only format field given a starting value;
        // the others begin at zero.
        this.bytesPerSample = 2;
    }

    @CalledByNative
    public ByteBuffer getData() {
        return data;
    }

    @CalledByNative
    public int getSamplesPerChannel() {
        return samplesPerChannel;
    }

    @CalledByNative
    public void setSamplesPerChannel(int samplesPerChannel) {
        this.samplesPerChannel = samplesPerChannel;
    }

    @CalledByNative
    public int getSamplesPerSec() {
        return samplesPerSec;
    }

    @CalledByNative
    public void setSamplesPerSec(int samplesPerSec) {
        this.samplesPerSec = samplesPerSec;
    }

    @CalledByNative
    public int getChannels() {
        return channels;
    }

    @CalledByNative
    public void setChannels(int channels) {
        this.channels = channels;
    }

    @CalledByNative
    public int getBytesPerSample() {
        return bytesPerSample;
    }

    @CalledByNative
    public void setBytesPerSample(int bytesPerSample) {
        this.bytesPerSample = bytesPerSample;
    }

    /**
     * Zeroes only these three format fields; bytesPerSample and the buffer's contents and position
     * are left as they are, so a reused frame keeps its sample width.
     */
    public void reset() {
        samplesPerChannel = 0;
        samplesPerSec = 0;
        channels = 0;
    }
}
