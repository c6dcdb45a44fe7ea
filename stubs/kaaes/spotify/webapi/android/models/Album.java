/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): a full
 * album, with a page of its tracks; Parcelable (as its JSON).
 */
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class Album extends AlbumSimple {
    public List<ArtistSimple> artists;
    public String id;
    public String name;
    public Pager<TrackSimple> tracks;

    public static final Creator<Album> CREATOR = creator(Album.class);
}
