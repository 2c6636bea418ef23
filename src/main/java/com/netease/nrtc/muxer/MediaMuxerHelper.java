/*
 * Wraps an Android MediaMuxer that native code drives to write an MP4 file. init creates the
 * muxer, the add-track methods register tracks and start it according to mode, the write methods
 * feed samples, and release stops it. Mode 0 starts once both tracks have an index, mode 1 after
 * the video track and mode 2 after the audio track. Before the start, audio is dropped and only
 * the first video keyframe is copied and held, to be written when addAudioTrack starts the muxer.
 * Track setup, writes and release all synchronize on lock.
 */
package com.netease.nrtc.muxer;

import android.annotation.TargetApi;
import android.media.MediaMuxer;

import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.annotation.CalledByNative;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(18)
@CalledByNative
public class MediaMuxerHelper {

  private static final String TAG = "MediaMuxerHelper";

  private MediaMuxer muxer;
  private VideoMuxerTrack videoTrack;
  private AudioMuxerTrack audioTrack;
  /**
   * -1 means the track has not been added; release puts both indexes back to -1.
   */
  private int videoTrackIndex = -1;
  private int audioTrackIndex = -1;
  private int mode;

  private volatile boolean started = false;
  private volatile PendingKeyframe pendingKeyframe = null;

  private final Object lock = new Object();

  @CalledByNative
  public boolean init(String dst, int type) {
    // mode is assigned only when the MediaMuxer constructor succeeds; on an IOException the result
    // is false on a fresh instance.
    if (StringUtils.isEmpty(dst)) {
      Trace.error(TAG, "MediaMuxerHelper init empty path");
      return false;
    }

    Trace.info(TAG, "init path: " + dst + " type: " + type);
    try {
      muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
      Trace.info(TAG, "new MediaMuxer: " + muxer);
      mode = type;
    } catch (IOException e) {
      e.printStackTrace();
      Trace.error(TAG, "MediaMuxerHelper new MediaMuxer failed: " + e.getMessage());
    }
    return muxer != null;
  }

  @CalledByNative
  public int addVideoTrack(int width, int height, ByteBuffer csd_0, ByteBuffer csd_1) {
    synchronized (lock) {
      if (muxer != null) {
        videoTrack = new VideoMuxerTrack(width, height, csd_0, csd_1);
        videoTrackIndex = muxer.addTrack(videoTrack.getFormat());
        Trace.info(TAG, "addVideoTrack: width=" + width + " height=" + height + " return: " + videoTrackIndex);
        if (videoTrackIndex != -1) {
          // With each track added once, video arriving second in mode 0 can find no cached
          // keyframe, because writeVideo caches only after a video track index exists.
          if (mode == 0) { //wait audio/video both added
            if (audioTrackIndex != -1) {
              muxer.start();
              started = true;
              Trace.info(TAG, "MediaMuxer start()");
            }
          } else if (mode == 1) { //start after video
            // The muxer starts in the same call that sets the video index, so no keyframe can have
            // been cached yet.
            muxer.start();
            started = true;
            Trace.info(TAG, "MediaMuxer start()");
          }
        }
        return videoTrackIndex;
      }
    }
    return -1;
  }

  @CalledByNative
  public int addAudioTrack(int sampleRate, int channelCount, ByteBuffer csd_0) {
    synchronized (lock) {
      if (muxer != null) {
        audioTrack = new AudioMuxerTrack(csd_0, sampleRate, channelCount);
        audioTrackIndex = muxer.addTrack(audioTrack.getFormat());
        Trace.info(TAG, "addAudioTrack: sample_rate=" + sampleRate + " channel_count: " + channelCount + " return: " + audioTrackIndex);
        if (audioTrackIndex != -1) {
          if (mode == 0) { //wait audio/video both added
            if (videoTrackIndex != -1) {
              muxer.start();
              started = true;
              Trace.info(TAG, "MediaMuxer start()");
              // This path and the mode 2 path flush the saved keyframe once the muxer starts.
              if (pendingKeyframe != null) {
                Trace.warn(TAG, "MediaMuxer has cache video keyframe so write it");
                // writeVideo takes lock again, which Java monitors allow from the same thread, and
                // since started is now true the cached copy goes straight to writeSampleData.
                writeVideo(pendingKeyframe.buffer, pendingKeyframe.size, pendingKeyframe.timestamp, pendingKeyframe.keyframe);
                pendingKeyframe = null;
              }
            }
          } else if (mode == 2) { //start after audio
            muxer.start();
            started = true;
            Trace.info(TAG, "MediaMuxer start()");
            if (pendingKeyframe != null) {
              Trace.warn(TAG, "MediaMuxer has cache video keyframe so write it");
              writeVideo(pendingKeyframe.buffer, pendingKeyframe.size, pendingKeyframe.timestamp, pendingKeyframe.keyframe);
              pendingKeyframe = null;
            }
          }
        }
        return audioTrackIndex;
      }
    }
    return -1;
  }

  @CalledByNative
  public int writeVideo(ByteBuffer buffer, int length, long pts, boolean keyframe) {
    synchronized (lock) {
      if (muxer == null || videoTrack == null || videoTrackIndex == -1) {
        Trace.warn(TAG, "writeVideo status error return");
        return -1;
      }

      if (!started) {
        // The first keyframe before start is kept and written once the muxer starts
        if (keyframe && pendingKeyframe == null) {
          // buffer.get copies length bytes from the current position and advances it; it throws if
          // fewer remain. The cached frame therefore does not depend on the caller's buffer after
          // this returns.
          byte[] data = new byte[length];
          buffer.get(data);
          pendingKeyframe = new PendingKeyframe();
          pendingKeyframe.buffer = ByteBuffer.wrap(data);
          pendingKeyframe.size = length;
          pendingKeyframe.timestamp = pts;
          pendingKeyframe.keyframe = keyframe;
          Trace.warn(TAG, "writeVideo keyframe but muxer not start so cache it");
          return 1;
        }
        // Before start, delta frames and any keyframe after the first are dropped with -1.
        return -1;
      }
      videoTrack.setSample(0, length, pts, keyframe);
      try {
        muxer.writeSampleData(videoTrackIndex, buffer, videoTrack.getBufferInfo());
      } catch (Exception e) {
        return -1;
      }
      return 1;
    }
  }

  @CalledByNative
  public int writeAudio(ByteBuffer buffer, int length, long pts) {
    synchronized (lock) {
      // Unlike video, audio that arrives before the start is never cached.
      if (muxer == null || audioTrack == null || audioTrackIndex == -1 || !started) {
        Trace.warn(TAG, "writeAudio status error return");
        return -1;
      }

      audioTrack.setSample(0, length, pts);
      try {
        muxer.writeSampleData(audioTrackIndex, buffer, audioTrack.getBufferInfo());
      } catch (Exception e) {
        return -1;
      }
      return 1;
    }
  }

  @CalledByNative
  public void release() {
    synchronized (lock) {
      Trace.info(TAG, "unInit");
      // stop and release run only after a start, and their failures are only logged, so the state
      // below is always cleared.
      if (started) {
        started = false;
        Trace.info(TAG, "MediaMuxer stop and release");
        try {
          muxer.stop();
          muxer.release();
        } catch (Exception e) {
          Trace.error(TAG, "MediaMuxer stop and release failed: " + e.getMessage());
        }

      }
      pendingKeyframe = null;

      // Clearing the muxer and both tracks makes later writes return -1 until init and the
      // add-track calls run again.
      muxer = null;
      videoTrack = null;
      audioTrack = null;
      audioTrackIndex = -1;
      videoTrackIndex = -1;
      Trace.info(TAG, "unInit finish");
    }
  }

  /**
   * Holds a private copy of one frame; keyframe is always true when it is set.
   */
  private class PendingKeyframe {
    ByteBuffer buffer;
    int size;
    long timestamp;
    boolean keyframe;
  }

}
