/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): the
 * Web API's image object.
 */
package kaaes.spotify.webapi.android.models;

public class Image {
    public String url;
}
