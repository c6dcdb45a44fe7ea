/*
 * Replacement for the Spotify Web API client (see SpotifyApi): the Web API v1 endpoints the app
 * calls, as a retrofit 1.9 interface answering through a Callback. Options are query parameters
 * such as offset and limit.
 */
package kaaes.spotify.webapi.android;

import java.util.Map;

import kaaes.spotify.webapi.android.models.Album;
import kaaes.spotify.webapi.android.models.Artist;
import kaaes.spotify.webapi.android.models.ArtistsCursorPager;
import kaaes.spotify.webapi.android.models.Pager;
import kaaes.spotify.webapi.android.models.PlaylistSimple;
import kaaes.spotify.webapi.android.models.PlaylistTrack;
import kaaes.spotify.webapi.android.models.SavedAlbum;
import kaaes.spotify.webapi.android.models.SavedTrack;
import kaaes.spotify.webapi.android.models.Track;
import kaaes.spotify.webapi.android.models.Tracks;
import kaaes.spotify.webapi.android.models.TracksPager;
import kaaes.spotify.webapi.android.models.UserPrivate;
import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * The library's interface also declares synchronous forms that return the model directly, and many
 * more endpoints; here only the callback forms the app calls are declared, so a synchronous call
 * or another endpoint will not compile against this stub.
 */
public interface SpotifyService {

    @GET("/me")
    void getMe(Callback<UserPrivate> callback);

    @GET("/me/top/tracks")
    void getTopTracks(@QueryMap Map<String, Object> options, Callback<Pager<Track>> callback);

    @GET("/me/top/artists")
    void getTopArtists(@QueryMap Map<String, Object> options, Callback<Pager<Artist>> callback);

    @GET("/me/tracks")
    void getMySavedTracks(@QueryMap Map<String, Object> options, Callback<Pager<SavedTrack>> callback);

    @GET("/me/albums")
    void getMySavedAlbums(@QueryMap Map<String, Object> options, Callback<Pager<SavedAlbum>> callback);

    @GET("/me/playlists")
    void getMyPlaylists(@QueryMap Map<String, Object> options, Callback<Pager<PlaylistSimple>> callback);

    @GET("/me/following?type=artist")
    void getFollowedArtists(@QueryMap Map<String, Object> options, Callback<ArtistsCursorPager> callback);

    @GET("/users/{user_id}/playlists/{playlist_id}/tracks")
    void getPlaylistTracks(@Path("user_id") String userId, @Path("playlist_id") String playlistId,
            @QueryMap Map<String, Object> options, Callback<Pager<PlaylistTrack>> callback);

    @GET("/artists/{id}/top-tracks")
    void getArtistTopTrack(@Path("id") String artistId, @Query("country") String country,
            Callback<Tracks> callback);

    @GET("/artists/{id}/albums")
    void getArtistAlbums(@Path("id") String artistId, @QueryMap Map<String, Object> options,
            Callback<Pager<Album>> callback);

    @GET("/search?type=track")
    void searchTracks(@Query("q") String q, @QueryMap Map<String, Object> options,
            Callback<TracksPager> callback);
}
