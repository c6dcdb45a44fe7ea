/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): a
 * playlist as the user's playlists list it; Parcelable (as its JSON).
 */
package kaaes.spotify.webapi.android.models;

import java.util.List;
import java.util.Map;

public class PlaylistSimple extends JsonParcelable {
    public Map<String, String> external_urls;
    public String id;
    public List<Image> images;
    public String name;
    public UserPublic owner;
    public PlaylistTracksInformation tracks;

    public static final Creator<PlaylistSimple> CREATOR = creator(PlaylistSimple.class);
}
