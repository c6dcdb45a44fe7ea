/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk:spotify-player), which no registry
 * here serves; a streaming renderer is not rebuilt (see SpotifyPlayer). This is the sink the player
 * hands its audio to: the program implements it.
 */
package com.spotify.sdk.android.player;

public interface AudioController {

    void start();

    void stop();

    /**
     * Returns how many of the samples were taken; the rest are delivered again.
     */
    int onAudioDataDelivered(short[] samples, int sampleCount, int sampleRate, int channels);

    void onAudioFlush();

    void onAudioPaused();

    void onAudioResumed();
}
