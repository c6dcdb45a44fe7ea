/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): an
 * artist as other objects name it.
 */
package kaaes.spotify.webapi.android.models;

public class ArtistSimple extends JsonParcelable {
    public String name;
}
