/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): the
 * followed artists' answer.
 */
package kaaes.spotify.webapi.android.models;

public class ArtistsCursorPager {
    public CursorPager<Artist> artists;
}
