/*
 * Wraps an engine AudioFrame and exposes its buffer and format fields. When the wrapped frame is
 * null, getters return null or 0 and setters do nothing, so callers must check for those values.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nrtc.sdk.audio.AudioFrame;

import java.nio.ByteBuffer;

public class AVChatAudioFrame {
    private AudioFrame audioFrame;

    public AVChatAudioFrame(AudioFrame audioFrame) {
        this.audioFrame = audioFrame;
    }

    public ByteBuffer getData() {
        return audioFrame != null ? audioFrame.getData() : null;
    }

    public int getSamplesPerChannel() {
        return audioFrame != null ? audioFrame.getSamplesPerChannel() : 0;
    }

    public void setSamplesPerChannel(int samplesPerChannel) {
        if (audioFrame != null) {
            audioFrame.setSamplesPerChannel(samplesPerChannel);
        }
    }

    /**
     * Reads getSamplesPerSec, so getSampleRate and setSamplesPerSec act on the same field even
     * though their names differ.
     */
    public int getSampleRate() {
        return audioFrame != null ? audioFrame.getSamplesPerSec() : 0;
    }

    public void setSamplesPerSec(int samplesPerSec) {
        if (audioFrame != null) {
            audioFrame.setSamplesPerSec(samplesPerSec);
        }
    }

    public int getChannels() {
        return audioFrame != null ? audioFrame.getChannels() : 0;
    }

    public void setChannels(int channels) {
        if (audioFrame != null) {
            audioFrame.setChannels(channels);
        }
    }

    /**
     * Bytes per sample can be read here, but this wrapper offers no setter for it.
     */
    public int getBytesPerSample() {
        return audioFrame != null ? audioFrame.getBytesPerSample() : 0;
    }
}
