/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): an
 * entry of a playlist.
 */
package kaaes.spotify.webapi.android.models;

public class PlaylistTrack {
    public Track track;
}
