/*
 * Only one AudioPlayer is live at a time: startPlayAudio stops the previous one and builds a new
 * player whose callbacks carry the playable they were made for. Those callbacks report to whatever
 * listener is set when they fire, so changeAudioControlListener takes effect even mid-play. end()
 * clears the current fields only if the ending playable is still the current one.
 */
package com.netease.nim.uikit.common.media.audioplayer;

import android.content.Context;

import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;

/**
 * Plays one Playable at a time through AudioPlayer and tells its listener when the audio is ready,
 * how far it has played and when it ends (finished, stopped or failed).
 */
public class BaseAudioControl<T extends Playable> {

    public interface AudioControlListener {
        void updatePlayingProgress(Playable playable, long curPosition);

        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);
    }

    protected final Context context;
    protected AudioControlListener audioControlListener;
    private AudioPlayer currentAudioPlayer;
    private T currentPlayable;

    protected BaseAudioControl(Context context) {
        // The application context is kept, so the control does not hold on to the screen that
        // created it.
        this.context = context.getApplicationContext();
    }

    public AudioControlListener getAudioControlListener() {
        return audioControlListener;
    }

    public void changeAudioControlListener(AudioControlListener listener) {
        audioControlListener = listener;
    }

    /**
     * The audio playing now, or null.
     */
    public T getPlayingAudio() {
        return currentPlayable;
    }

    /**
     * Stops what plays and starts the playable on the given stream.
     */
    public void startPlayAudio(final T playable, int audioStreamType) {
        // stopAudio does not reset currentPlayable or the player field; both are overwritten just
        // below.
        stopAudio();
        currentPlayable = playable;
        currentAudioPlayer = new AudioPlayer(context, playable.getPath(), new OnPlayListener() {
            @Override
            public void onPrepared() {
                if (audioControlListener != null) {
                    audioControlListener.onAudioControllerReady(playable);
                }
            }

            @Override
            public void onCompletion() {
                end(playable);
            }

            @Override
            public void onInterrupt() {
                end(playable);
            }

            @Override
            public void onError(String error) {
                end(playable);
            }

            @Override
            public void onPlaying(long curPosition) {
                if (audioControlListener != null) {
                    audioControlListener.updatePlayingProgress(playable, curPosition);
                }
            }
        });
        currentAudioPlayer.start(audioStreamType);
    }

    public void stopAudio() {
        if (currentAudioPlayer != null) {
            currentAudioPlayer.stop();
        }
    }

    private void end(T playable) {
        // This is an identity comparison. An end reported by a player that was already replaced
        // must not clear the newer one, though the listener still hears of it.
        if (currentPlayable == playable) {
            currentPlayable = null;
            currentAudioPlayer = null;
        }
        if (audioControlListener != null) {
            audioControlListener.onEndPlay(playable);
        }
    }
}
