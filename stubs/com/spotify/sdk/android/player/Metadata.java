/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk:spotify-player), which no registry
 * here serves; a streaming renderer is not rebuilt (see SpotifyPlayer). A snapshot of the player's
 * current track (null before the first playUri).
 */
package com.spotify.sdk.android.player;

public class Metadata {

    public final Track currentTrack;

    public Metadata(Track currentTrack) {
        this.currentTrack = currentTrack;
    }

    public static class Track {

        public final long durationMs;

        public Track(long durationMs) {
            this.durationMs = durationMs;
        }
    }
}
