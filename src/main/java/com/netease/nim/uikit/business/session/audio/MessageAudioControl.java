package com.netease.nim.uikit.business.session.audio;

import android.content.Context;

import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;

/**
 * The app's one control for playing the audio of messages: rows compare their message's uuid with
 * the playing audio's to show themselves as playing.
 */
public class MessageAudioControl extends BaseAudioControl<MessageAudioControl.MessageAudio> {

    /**
     * One instance for the app, so every row compares against the same playing audio.
     */
    private static MessageAudioControl instance;

    /**
     * The audio of one message.
     */
    public static class MessageAudio implements Playable {
        private final String uuid;
        private final String path;
        private final long duration;

        /**
         * All fields are final, so other audio needs a new MessageAudio.
         */
        public MessageAudio(String uuid, String path, long duration) {
            this.uuid = uuid;
            this.path = path;
            this.duration = duration;
        }

        public String getUuid() {
            return uuid;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public long getDuration() {
            return duration;
        }
    }

    /**
     * Private, so rows obtain the shared control through getInstance.
     */
    private MessageAudioControl(Context context) {
        super(context);
    }

    /**
     * Lazy and synchronized. Only the first caller's context is kept; later contexts are ignored.
     */
    public static synchronized MessageAudioControl getInstance(Context context) {
        if (instance == null) {
            instance = new MessageAudioControl(context);
        }
        return instance;
    }
}
