/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): an
 * album saved in the user's library.
 */
package kaaes.spotify.webapi.android.models;

public class SavedAlbum {
    public Album album;
}
