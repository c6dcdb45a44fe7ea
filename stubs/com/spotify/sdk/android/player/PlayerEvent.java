/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk:spotify-player), which no registry
 * here serves; a streaming renderer is not rebuilt (see SpotifyPlayer). The playback events the
 * stand-in reports.
 */
package com.spotify.sdk.android.player;

public enum PlayerEvent {
    kSpPlaybackNotifyPlay,
    kSpPlaybackNotifyPause,
    kSpPlaybackNotifyAudioDeliveryDone
}
