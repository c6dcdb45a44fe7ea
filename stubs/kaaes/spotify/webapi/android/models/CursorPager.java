/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): a page
 * of a listing paged by cursor.
 */
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class CursorPager<T> {
    public List<T> items;
}
