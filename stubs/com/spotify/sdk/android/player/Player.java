/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk:spotify-player), which no registry
 * here serves; a streaming renderer is not rebuilt (see SpotifyPlayer). The player's notification and
 * operation callbacks.
 */
package com.spotify.sdk.android.player;

public interface Player {

    interface NotificationCallback {

        void onPlaybackEvent(PlayerEvent event);

        void onPlaybackError(Error error);
    }

    interface OperationCallback {

        void onSuccess();

        void onError(Error error);
    }
}
