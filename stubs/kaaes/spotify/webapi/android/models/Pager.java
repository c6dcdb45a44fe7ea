/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): a page
 * of a listing (offset paging).
 */
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class Pager<T> {
    public List<T> items;
}
