/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk:spotify-player), which no registry
 * here serves; a streaming renderer is not rebuilt (see SpotifyPlayer). The error the stand-in
 * reports to an operation callback.
 */
package com.spotify.sdk.android.player;

public enum Error {
    /** An operation that needs a track (a uri to play, or a current track to seek in) had none. */
    kSpErrorFailed
}
