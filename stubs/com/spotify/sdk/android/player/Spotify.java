/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk:spotify-player), which no registry
 * here serves; a streaming renderer is not rebuilt (see SpotifyPlayer). Creates the players and
 * destroys them by owner.
 */
package com.spotify.sdk.android.player;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Spotify {

    private static final Map<Object, SpotifyPlayer> sPlayers = new HashMap<>();

    /**
     * Creates the owner's player and tells the observer, on the Builder's callback Handler.
     */
    public static SpotifyPlayer getPlayer(SpotifyPlayer.Builder builder, Object owner,
            SpotifyPlayer.InitializationObserver observer) {
        SpotifyPlayer player = new SpotifyPlayer(builder);
        synchronized (sPlayers) {
            sPlayers.put(owner, player);
        }
        builder.mCallbackHandler.post(() -> observer.onInitialized(player));
        return player;
    }

    /**
     * Destroys the owner's player at once; returns false when the owner has none.
     */
    public static boolean awaitDestroyPlayer(Object owner, long timeout, TimeUnit unit)
            throws InterruptedException {
        SpotifyPlayer player;
        synchronized (sPlayers) {
            player = sPlayers.remove(owner);
        }
        if (player == null) {
            return false;
        }
        // Unlike the SDK, which waits up to the timeout for shutdown, this ignores timeout and
        // unit and destroys at once.
        player.destroy();
        return true;
    }
}
