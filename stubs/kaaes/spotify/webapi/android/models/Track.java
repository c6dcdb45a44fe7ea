/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): a full
 * track, with its album.
 */
package kaaes.spotify.webapi.android.models;

public class Track extends TrackSimple {
    public AlbumSimple album;
}
