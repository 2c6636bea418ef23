/*
 * Uses one MediaPlayer per start call. start releases any current player, prepares a new one
 * asynchronously, and once it is prepared starts it along with a self-repeating progress task on
 * the main looper. The player field marks the current playback, and every MediaPlayer callback
 * checks it against its own player, so events from a replaced player are ignored. release is the
 * only teardown: it cancels progress, frees the player and clears the field. Completion, error and
 * stop each report to the listener after calling it.
 */
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays one audio file or URL with Android's MediaPlayer and reports to its OnPlayListener on the
 * main thread, with the position every half second while it plays.
 */
public class AudioPlayer {

    private static final long PROGRESS_INTERVAL = 500;

    private final Context context;
    private final String path;
    private final OnPlayListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                listener.onPlaying(player.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public AudioPlayer(Context context, String path, OnPlayListener listener) {
        this.context = context;
        this.path = path;
        this.listener = listener;
    }

    /**
     * Starts playing on the given stream (an AudioManager.STREAM_* value).
     */
    public void start(int audioStreamType) {
        // Restarting while a playback is active first gives the listener onInterrupt for the old
        // one.
        stop();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setAudioStreamType(audioStreamType);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer m) {
                if (player != mp) {
                    return;
                }
                listener.onPrepared();
                mp.start();
                // The first report comes at once, then one every 500 ms while playing. The task
                // stops rescheduling itself once the player is gone or no longer playing.
                handler.post(progress);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                if (player == mp) {
                    release();
                    listener.onCompletion();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer m, int what, int extra) {
                if (player == mp) {
                    release();
                    listener.onError("MediaPlayer error " + what + "/" + extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        try {
            mp.setDataSource(context, android.net.Uri.parse(path));
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            release();
            // A bad path or source fails here, synchronously. A null exception message becomes the
            // text "null".
            listener.onError(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Stops the playing audio; the listener hears onInterrupt.
     */
    public void stop() {
        if (player != null) {
            release();
            listener.onInterrupt();
        }
    }

    /**
     * True from start, through preparation, until completion, error or stop, not only while audio
     * is sounding.
     */
    public boolean isPlaying() {
        return player != null;
    }

    private void release() {
        handler.removeCallbacks(progress);
        player.release();
        player = null;
    }
}
