/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): a list
 * of full tracks (an artist's top tracks).
 */
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class Tracks {
    public List<Track> tracks;
}
