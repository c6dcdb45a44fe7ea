/*
 * Replacement for ExoPlayer 2.9's public com.google.android.exoplayer2.audio.AudioFocusManager,
 * which PlayerSpotify uses and which the served ExoPlayer 2.14.2 no longer offers (its own copy is
 * package-private). Only the members PlayerSpotify calls: music audio focus through AudioManager,
 * turned into player commands and a volume multiplier for the player.
 */
package com.google.android.exoplayer2.audio;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusManager {

    public static final int PLAYER_COMMAND_DO_NOT_PLAY = -1;
    public static final int PLAYER_COMMAND_PLAY_WHEN_READY = 1;

    private static final float DUCKED_VOLUME = 0.2f;

    /** What the player does on the focus manager's behalf. */
    public interface PlayerControl {
        void setVolumeMultiplier(float volumeMultiplier);

        void executePlayerCommand(int playerCommand);
    }

    private final AudioManager mAudioManager;
    private final PlayerControl mPlayerControl;
    private final AudioManager.OnAudioFocusChangeListener mListener = this::onFocusChange;
    private boolean mHasFocus;

    public AudioFocusManager(Context context, PlayerControl playerControl) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mPlayerControl = playerControl;
    }

    /** Asks for focus when the player is to play and gives it up when not; returns the command. */
    public int handleSetPlayWhenReady(boolean playWhenReady, int playbackState) {
        if (!playWhenReady) {
            abandonFocus();
            return PLAYER_COMMAND_DO_NOT_PLAY;
        }
        // The playback state is ignored, so focus is asked for even while idle; the ExoPlayer
        // class answers an idle player from playWhenReady alone, without asking.
        if (!mHasFocus) {
            mHasFocus = mAudioManager.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return mHasFocus ? PLAYER_COMMAND_PLAY_WHEN_READY : PLAYER_COMMAND_DO_NOT_PLAY;
    }

    public void handleStop() {
        abandonFocus();
    }

    private void abandonFocus() {
        if (mHasFocus) {
            mAudioManager.abandonAudioFocus(mListener);
            mHasFocus = false;
        }
    }

    private void onFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mHasFocus = true;
                mPlayerControl.setVolumeMultiplier(1);
                mPlayerControl.executePlayerCommand(PLAYER_COMMAND_PLAY_WHEN_READY);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mPlayerControl.setVolumeMultiplier(DUCKED_VOLUME);
                break;
            default:
                // A loss, lasting or not, pauses; the player gives the focus up as it pauses.
                mPlayerControl.executePlayerCommand(PLAYER_COMMAND_DO_NOT_PLAY);
                break;
        }
    }
}
