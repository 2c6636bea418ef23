/*
 * Holds the H.264 track format for a MediaMuxer, built from the frame size and two codec-specific
 * buffers, plus one BufferInfo that setSample rewrites for each sample.
 */
package com.netease.nrtc.muxer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class VideoMuxerTrack {

  private MediaFormat format;
  /**
   * A single BufferInfo is reused, so what getBufferInfo returns changes on every setSample call
   * and must be used before the next one.
   */
  private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

  public VideoMuxerTrack(int width, int height, ByteBuffer csd0, ByteBuffer csd1) {
    format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
    // For AVC, csd-0 and csd-1 carry the SPS and PPS parameter sets.
    format.setByteBuffer("csd-0", csd0);
    format.setByteBuffer("csd-1", csd1);
    // 1920 * 1080 = 2,073,600 bytes.
    format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1920 * 1080);
  }

  public MediaFormat getFormat() {
    return format;
  }

  public MediaCodec.BufferInfo getBufferInfo() {
    return bufferInfo;
  }

  public void setSample(int offset, int size, long presentationTimeUs, boolean keyframe) {
    // A keyframe sets BUFFER_FLAG_KEY_FRAME; every other sample gets flags 0.
    bufferInfo.set(offset, size, presentationTimeUs, keyframe ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
  }
}
