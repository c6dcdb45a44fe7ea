/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): the
 * signed-in user, with the account's product ("premium", "free", ...).
 */
package kaaes.spotify.webapi.android.models;

public class UserPrivate extends UserPublic {
    public String product;
}
