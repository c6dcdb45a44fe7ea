package com.evnovio.ud.api_services.soundcloud.scwebapi;

import com.evnovio.ud.api_services.soundcloud.scwebapi.auth.models.AuthenticationResponse;
import com.evnovio.ud.api_services.soundcloud.scwebapi.auth.models.Authenticator;
import com.evnovio.ud.api_services.soundcloud.scwebapi.models.Playlist;
import com.evnovio.ud.api_services.soundcloud.scwebapi.models.Track;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The SoundCloud web API endpoints the app calls.
 */
public interface SoundCloudService {

    /** Trades the code of the login redirect for an access token. */
    @POST("oauth2/token")
    Call<AuthenticationResponse> getToken(@Body Authenticator authenticator);

    /**
     * The me/ endpoints act for the token's user, so they need a client built with a token.
     */
    @GET("me/favorites")
    Call<List<Track>> getMyFavorites();

    @GET("me/playlists")
    Call<List<Playlist>> getMyPlaylists();

    @GET("me/tracks")
    Call<List<Track>> getMyTracks();

    /**
     * limit and offset page the results. For example, limit 20 with offset 40 gives the third page
     * of 20 tracks.
     */
    @GET("tracks")
    Call<List<Track>> searchTracks(@Query("q") String query, @Query("limit") int limit, @Query("offset") int offset);

    /** Tracks filtered by the given parameters, such as genres and limit. */
    @GET("tracks")
    Call<List<Track>> searchTracks(@QueryMap Map<String, String> params);
}
