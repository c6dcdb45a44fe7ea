/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): an
 * album as a track names it.
 */
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class AlbumSimple extends JsonParcelable {
    public List<Image> images;
}
