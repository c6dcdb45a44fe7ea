/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): where
 * a playlist's tracks are listed and how many there are.
 */
package kaaes.spotify.webapi.android.models;

public class PlaylistTracksInformation {
    public String href;
    public int total;
}
