/*
 * Wraps a RtcParameters so each value is set and read through a Key, whose type parameter fixes
 * the value's Java type at compile time; the value itself is stored under the key's name. The Key
 * constructor is package-private, so a key for a name outside the listed constants comes from
 * createSpecializedKey.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nrtc.engine.rawapi.RtcParameters;

/**
 * Typed parameters of the call, kept as the engine's RtcParameters under the same key names.
 */
public class AVChatParameters {

    public static final Key<Boolean> KEY_SERVER_AUDIO_RECORD = new Key<>(RtcParameters.KEY_SERVER_AUDIO_RECORD);

    public static final Key<Boolean> KEY_SERVER_VIDEO_RECORD = new Key<>(RtcParameters.KEY_SERVER_VIDEO_RECORD);

    public static final Key<Boolean> KEY_SERVER_RECORD_SPEAKER = new Key<>(RtcParameters.KEY_SERVER_RECORD_SPEAKER);

    public static final Key<Integer> KEY_SERVER_RECORD_MODE = new Key<>(RtcParameters.KEY_SERVER_RECORD_MODE);

    public static final Key<Boolean> KEY_SESSION_LIVE_MODE = new Key<>(RtcParameters.KEY_SESSION_LIVE_MODE);

    /**
     * A parameter's name and value type.
     */
    public static class Key<T> {
        private final String name;

        Key(String name) {
            this.name = name;
        }

        public static <T> Key<T> createSpecializedKey(String name) {
            return new Key<>(name);
        }
    }

    private RtcParameters raw = new RtcParameters();

    public <T> void set(Key<T> key, T value) {
        raw.setObject(key.name, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        // The cast is unchecked. A value stored under the same name through a key of another type,
        // or through the raw object, fails only where the caller uses the result.
        return (T) raw.getObject(key.name);
    }

    public boolean containsKey(Key<?> key) {
        return raw.containsKey(key.name);
    }

    public boolean getBoolean(Key<Boolean> key) {
        return raw.getBoolean(key.name);
    }

    public int getInteger(Key<Integer> key) {
        return raw.getInteger(key.name);
    }

    public void setRequestKey(Key<?> key) {
        raw.setRequestKey(key.name);
    }

    public RtcParameters getRawParameters() {
        // This is the live object, not a copy, so changes made through it show here too.
        return raw;
    }

    public void setRawParameters(RtcParameters parameters) {
        // Replaces the whole store, so values set before this call are not carried over.
        raw = parameters;
    }
}
