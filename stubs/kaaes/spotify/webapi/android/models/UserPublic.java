/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): a user
 * as others see it.
 */
package kaaes.spotify.webapi.android.models;

public class UserPublic {
    public String id;
}
