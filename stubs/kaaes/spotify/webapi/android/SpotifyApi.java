/*
 * Replacement for the Spotify Web API client (kaaes spotify-web-api-android 0.4.1), which no
 * registry here serves: the members the app calls, sending its requests over HTTP with retrofit
 * 1.9 (Gson converter, the platform's HTTP client, callbacks on the main thread). The base URL is
 * the setting spotify.api.url (system property), the real Web API by default.
 */
package kaaes.spotify.webapi.android;

import retrofit.RestAdapter;

public class SpotifyApi {

    public static final String SPOTIFY_WEB_API_ENDPOINT = "https://api.spotify.com/v1";

    private final SpotifyService mSpotifyService;
    private volatile String mAccessToken;

    public SpotifyApi() {
        mSpotifyService = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("spotify.api.url", SPOTIFY_WEB_API_ENDPOINT))
                .setRequestInterceptor(request -> {
                    if (mAccessToken != null) {
                        request.addHeader("Authorization", "Bearer " + mAccessToken);
                    }
                })
                .build()
                .create(SpotifyService.class);
    }

    public SpotifyApi setAccessToken(String accessToken) {
        mAccessToken = accessToken;
        return this;
    }

    public SpotifyService getService() {
        return mSpotifyService;
    }
}
