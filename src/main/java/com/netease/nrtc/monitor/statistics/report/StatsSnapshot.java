/*
 * Packs statistic snapshots into one Android Parcel byte array and unpacks such bytes into JSON.
 * Each snapshot has net, audio and video sections, and a per-section enable flag decides whether
 * the section's items are written or replaced by a zero length. serialize writes a count, then
 * each snapshot's sections in net, audio, video order, and deserialize reads them back in that
 * same order through the context's shared snapshot.
 */
package com.netease.nrtc.monitor.statistics.report;

import android.os.Parcel;
import android.util.LongSparseArray;

import com.netease.nrtc.monitor.statistics.report.item.AudioStatField;
import com.netease.nrtc.monitor.statistics.report.item.NetStatField;
import com.netease.nrtc.monitor.statistics.report.item.VideoStatField;

import java.nio.ByteBuffer;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatsSnapshot {

  public long startTime;
  public long endTime;
  public long duration;

  private NetStats2 net = new NetStats2();
  private AudioStats2 audio = new AudioStats2();
  private VideoStats video = new VideoStats();

  private static class NetStats2 extends StatsSection<NetStatField> {

    @Override
    protected Class<NetStatField> getItemClass() {
      return NetStatField.class;
    }

  }

  private static class AudioStats2 extends StatsSection<AudioStatField> {

    @Override
    protected Class<AudioStatField> getItemClass() {
      return AudioStatField.class;
    }

  }

  private static class VideoStats extends StatsSection<VideoStatField> {

    @Override
    protected Class<VideoStatField> getItemClass() {
      return VideoStatField.class;
    }

  }

  /**
   * The flags start false and are set only by the enable methods; only enabled sections are
   * written by writeAll.
   */
  private boolean audioEnabled;
  private boolean videoEnabled;
  private boolean netEnabled;

  public void enableAudio() {
    audioEnabled = true;
  }

  public void enableVideo() {
    videoEnabled = true;
  }

  public void enableNet() {
    netEnabled = true;
  }

  public AudioStatField getAudioStats() {
    return audio.getStats();
  }

  public VideoStatField getVideoStats() {
    return video.getStats();
  }

  public NetStatField getNetStats() {
    return net.getStats();
  }

  private AudioStats2 audioIfEnabled() {
    return audioEnabled ? audio : null;
  }

  private VideoStats videoIfEnabled() {
    return videoEnabled ? video : null;
  }

  private NetStats2 netIfEnabled() {
    return netEnabled ? net : null;
  }

  /**
   * Clears all three flags and resets each section's items, so a reused snapshot starts with
   * nothing enabled.
   */
  public void reset() {
    audioEnabled = false;
    videoEnabled = false;
    netEnabled = false;
    if (net != null) {
      net.reset();
    }
    if (audio != null) {
      audio.reset();
    }
    if (video != null) {
      video.reset();
    }
  }

  // A disabled section is written as length 0, otherwise length followed by the packed bytes.
  private static void writeSection(Parcel p, StatsSection<?> s) {
    if (s == null) {
      p.writeInt(0);
      return;
    }
    byte[] data = StatsSection.pack(s.items.values());
    p.writeInt(data.length);
    // writeByteArray writes its own length before the bytes, and createByteArray consumes that
    // second length on read. An enabled section that packs to zero bytes is written as 0 and read
    // back as disabled.
    if (data.length != 0) {
      p.writeByteArray(data);
    }
  }

  private static void writeAll(Parcel p, StatsSnapshot s) {
    writeSection(p, s.netIfEnabled());
    writeSection(p, s.audioIfEnabled());
    writeSection(p, s.videoIfEnabled());
  }

  private static void readInto(StatsContext ctx, Parcel p, JSONObject net, JSONObject audio, JSONObject video) {
    StatsSnapshot s = ctx.getSnapshot();
    s.reset();

    // A zero length means no array follows, so the next int belongs to the audio section.
    if (p.readInt() != 0) {
      s.enableNet();
      byte[] data = p.createByteArray();
      if (s.netIfEnabled() != null) {
        // Every snapshot's values are unpacked into the same JSON object passed in, not into a
        // fresh one per entry.
        StatsSection.unpackToJson(net, s.netIfEnabled().items.values(), data, 0, data.length);
      }
    }
    if (p.readInt() != 0) {
      s.enableAudio();
      byte[] data = p.createByteArray();
      if (s.audioIfEnabled() != null) {
        StatsSection.unpackToJson(audio, s.audioIfEnabled().items.values(), data, 0, data.length);
      }
    }
    if (p.readInt() != 0) {
      s.enableVideo();
      byte[] data = p.createByteArray();
      if (s.videoIfEnabled() != null) {
        StatsSection.unpackToJson(video, s.videoIfEnabled().items.values(), data, 0, data.length);
      }
    }
  }

  public static byte[] serialize(LongSparseArray<StatsSnapshot> snapshots) {
    int count = snapshots.size();
    Parcel p = Parcel.obtain();
    // Snapshots are written in LongSparseArray index order, which is ascending key order.
    p.writeInt(count);
    for (int i = 0; i < count; i++) {
      writeAll(p, snapshots.valueAt(i));
    }
    byte[] packed = p.marshall();
    p.recycle();
    return packed;
  }

  public static void deserialize(JSONObject json, StatsContext ctx, ByteBuffer av, int videoId) {
    JSONObject net = new JSONObject();
    JSONObject audio = new JSONObject();
    JSONObject video = new JSONObject();

    Parcel p = Parcel.obtain();
    // av.array() needs an accessible backing array; it throws for direct or read-only buffers.
    p.unmarshall(av.array(), av.arrayOffset(), av.remaining());
    p.setDataPosition(0);
    int count = p.readInt();
    for (int i = 0; i < count; i++) {
      readInto(ctx, p, net, audio, video);
    }
    p.recycle();

    // Net values are attached only when videoId is positive; audio and video are attached whenever
    // they collected any field.
    if (videoId > 0) {
      appendArray("net", json, net);
    }
    appendArray("audio", json, audio);
    appendArray("video", json, video);
  }

  @SneakyThrows
  private static void appendArray(String key, JSONObject root, JSONObject item) {
    // An empty object adds nothing; otherwise the array is created on first use, so a root already
    // holding "audio": [a] ends with [a, item].
    if (item.length() > 0) {
      JSONArray array = root.optJSONArray(key);
      if (array == null) {
        array = new JSONArray();
        root.put(key, array);
      }
      array.put(item);
    }
  }

}
