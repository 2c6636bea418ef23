package com.netease.nrtc.monitor.statistics.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.util.LongSparseArray;

import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatsJsonWriterTest {

    @Test
    public void writesEachSetValueUnderItsNameAndSkipsEmptyOnes() throws Exception {
        StatsJsonWriter writer = new StatsJsonWriter();
        writer.getStats().uid(42L);
        writer.getStats().channel("");
        writer.getStats().duration(17);
        JSONObject json = new JSONObject();
        writer.fillJson(json);
        assertEquals(42L, json.getLong("uid"));
        assertEquals(17, json.getInt("duration"));
        assertFalse(json.has("channel"));

        writer.reset();
        json = new JSONObject();
        writer.fillJson(json);
        assertEquals(0L, json.getLong("uid"));
    }

    @Test
    public void snapshotsPackAndUnpackToJsonByName() throws Exception {
        StatsSnapshot snapshot = new StatsSnapshot();
        snapshot.enableAudio();
        snapshot.getAudioStats().freezeRate(5);
        snapshot.getAudioStats().muted(true);
        snapshot.enableVideo();
        snapshot.getVideoStats().fps(14.5f);
        snapshot.getVideoStats().resolution(new int[]{640, 480});
        snapshot.getNetStats().lossRate(9);
        LongSparseArray<StatsSnapshot> all = new LongSparseArray<>();
        all.put(1L, snapshot);

        JSONObject json = new JSONObject();
        StatsSnapshot.deserialize(json, new StatsContext(), ByteBuffer.wrap(StatsSnapshot.serialize(all)), 0);

        JSONObject audio = json.getJSONArray("audio").getJSONObject(0);
        assertEquals(5, audio.getJSONArray("freeze_rate").getInt(0));
        assertEquals(true, audio.getJSONArray("muted").getBoolean(0));
        JSONObject video = json.getJSONArray("video").getJSONObject(0);
        assertEquals(14.5, video.getJSONArray("fps").getDouble(0), 0.001);
        JSONArray resolution = video.getJSONArray("resolution").getJSONArray(0);
        assertEquals(480, resolution.getInt(1));
        // The net section was not enabled.
        assertNull(json.optJSONArray("net"));
    }
}
