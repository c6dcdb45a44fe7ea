/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): a
 * track search's answer.
 */
package kaaes.spotify.webapi.android.models;

public class TracksPager {
    public Pager<Track> tracks;
}
