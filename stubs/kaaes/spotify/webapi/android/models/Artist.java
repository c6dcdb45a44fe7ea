/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): a full
 * artist; Parcelable (as its JSON).
 */
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class Artist extends ArtistSimple {
    public List<String> genres;
    public String id;
    public List<Image> images;

    public static final Creator<Artist> CREATOR = creator(Artist.class);
}
