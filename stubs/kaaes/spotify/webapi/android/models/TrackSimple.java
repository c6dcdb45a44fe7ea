/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): a
 * track as an album lists it.
 */
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class TrackSimple {
    public List<ArtistSimple> artists;
    public long duration_ms;
    public String id;
    public String name;
    public String uri;
}
