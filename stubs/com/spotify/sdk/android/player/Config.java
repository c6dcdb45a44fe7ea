/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk:spotify-player), which no registry
 * here serves; a streaming renderer is not rebuilt (see SpotifyPlayer). The player's configuration:
 * the stand-in logs in nowhere, so it keeps none of the values.
 */
package com.spotify.sdk.android.player;

import android.content.Context;

public class Config {

    public Config(Context context, String oauthToken, String clientId) {
    }
}
