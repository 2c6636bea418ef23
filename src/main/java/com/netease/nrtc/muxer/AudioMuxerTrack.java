/*
 * Holds the AAC track format given to a MediaMuxer, plus one BufferInfo that setSample rewrites
 * before each audio sample is written.
 */
package com.netease.nrtc.muxer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class AudioMuxerTrack {

  private MediaFormat format;
  private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

  public AudioMuxerTrack(ByteBuffer csd0, int sample_rate, int channel_count) {
    format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sample_rate, channel_count);
    format.setByteBuffer("csd-0", csd0);
    format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
    // The channel mask is fixed at 0x10 for any channel_count, while the count itself comes from
    // the argument.
    format.setInteger(MediaFormat.KEY_CHANNEL_MASK, 0x10); //CHANNEL_IN_MONO
    format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channel_count);
  }

  public MediaFormat getFormat() {
    return format;
  }

  public MediaCodec.BufferInfo getBufferInfo() {
    return bufferInfo;
  }

  public void setSample(int offset, int size, long presentationTimeUs) {
    // Flags are always 0, so no audio sample is marked as a key frame.
    bufferInfo.set(offset, size, presentationTimeUs, 0);
  }

}
