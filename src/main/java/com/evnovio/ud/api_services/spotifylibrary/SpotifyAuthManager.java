/*
 * Handles Spotify login through the auth library and keeps the resulting access token and its
 * expiry time in private shared preferences. login opens the login screen, and the result passed
 * back to checkAuthResult stores the token, computes the expiry and sets the token on the shared
 * SpotifyApi. Login state is judged by the stored expiry time alone. getUserPrivate reloads the
 * stored token before calling the web API, so it works after a restart. clearAuthInfo removes
 * cookies and resets both stored values.
 */
package com.evnovio.ud.api_services.spotifylibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.evnovio.ud.Constants;
import com.evnovio.ud.base.App;
import com.nocola.spotify_auth.AuthenticationClient;
import com.nocola.spotify_auth.AuthenticationRequest;
import com.nocola.spotify_auth.AuthenticationResponse;

import kaaes.spotify.webapi.android.SpotifyApi;
import kaaes.spotify.webapi.android.SpotifyCallback;
import kaaes.spotify.webapi.android.models.UserPrivate;

public class SpotifyAuthManager {

    /**
     * Preferences file holding the token and the expiry, the latter as milliseconds since the
     * epoch.
     */
    private static final String SP_SPOTIFY_MUSIC = "SpotifyMusic";
    private static final String SP_SPOTIFY_EXPIRES_IN = "spotify_expires_in";
    private static final String SP_SPOTIFY_ACCESS_TOKEN = "spotify_access_token";

    private static final String TAG = "SpotifyAuthManager";

    /**
     * Request code for the login activity; the result delivered with it is what checkAuthResult
     * parses.
     */
    public static final int REQUEST_CODE_SPOTIFY_LOG_IN = 1338;

    public static final String ACTION_LOST_PERMISSION = "spotify_lost_permission";

    private static SpotifyAuthManager sInstance;

    private final SpotifyApi mSpotifyApi;

    private final String CLIENT_ID = Constants.SPOTIFY_CLIENT_ID;
    /**
     * Redirect the login flow returns to; it is sent with the client id in every login request.
     */
    private final String REDIRECT_URI = "urbanplayer://spotify-after-login/";
    private String[] mScope = new String[]{
            "streaming",
            "user-read-private",
            "user-top-read",
            "user-read-email",
            "user-read-birthdate",
            "user-read-private",
            "user-library-modify",
            "user-library-read",
            "user-follow-read",
            "user-follow-modify",
            "playlist-modify-private",
            "playlist-modify-public",
            "playlist-read-collaborative",
            "playlist-read-private"
    };

    private SpotifyAuthManager() {
        mSpotifyApi = new SpotifyApi();
    }

    /**
     * Lazily creates the single instance on the first call.
     */
    public static SpotifyAuthManager getInstance() {
        if (sInstance == null) {
            synchronized (SpotifyAuthManager.class) {
                sInstance = new SpotifyAuthManager();
            }
        }

        return sInstance;
    }

    public SpotifyApi getSpotifyApi() {
        return mSpotifyApi;
    }

    public void login(Activity activity) {
        AuthenticationRequest.Builder builder = new AuthenticationRequest
                .Builder(CLIENT_ID, AuthenticationResponse.Type.TOKEN, REDIRECT_URI);

        builder.setScopes(mScope);

        AuthenticationRequest request = builder.build();

        AuthenticationClient.openLoginActivity(activity, REQUEST_CODE_SPOTIFY_LOG_IN, request);
    }

    public boolean checkAuthResult(int resultCode, Intent resultData) {
        AuthenticationResponse response = AuthenticationClient.getResponse(resultCode, resultData);

        // Only a token response counts as success; errors, cancellations and other types return
        // false and store nothing.
        if (response.getType() == AuthenticationResponse.Type.TOKEN) {
            // Handle successful response
            saveAccessToken(response.getAccessToken());
            // Seconds become milliseconds and are added to the current time; e.g. 3600 s gives now
            // plus 3,600,000 ms.
            saveResultLoggedSpotify(response.getExpiresIn() * 1000);

            mSpotifyApi.setAccessToken(response.getAccessToken());
            return true;
        }

        return false;
    }

    public String getAccessToken() {
        SharedPreferences sp = App.getInstance().getSharedPreferences(SP_SPOTIFY_MUSIC, Context.MODE_PRIVATE);

        // Empty string when no token has been saved.
        return sp.getString(SP_SPOTIFY_ACCESS_TOKEN, "");
    }

    public boolean isLoggedIn() {
        // Only the stored expiry is checked, not whether a token is present.
        return !isExpiredToken();
    }

    public void getUserPrivate(SpotifyCallback<UserPrivate> callback) {
        // Reloads the stored token so the call works even when this instance has not been through
        // checkAuthResult.
        mSpotifyApi.setAccessToken(getAccessToken());
        mSpotifyApi.getService().getMe(callback);
    }

    private void saveAccessToken(String token) {
        SharedPreferences.Editor editor = App.getInstance().
                getSharedPreferences(SP_SPOTIFY_MUSIC, Context.MODE_PRIVATE).edit();
        editor.putString(SP_SPOTIFY_ACCESS_TOKEN, token);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    private void saveResultLoggedSpotify(long expired) {
        long timeNow = System.currentTimeMillis();

        expired = timeNow + expired;

        SharedPreferences.Editor editor = App.getInstance()
                .getSharedPreferences(SP_SPOTIFY_MUSIC, Context.MODE_PRIVATE).edit();
        editor.putLong(SP_SPOTIFY_EXPIRES_IN, expired);

        editor.apply();
    }

    private boolean isExpiredToken() {
        SharedPreferences sp = App.getInstance().getSharedPreferences(SP_SPOTIFY_MUSIC, Context.MODE_PRIVATE);

        // 0 when nothing is stored, which always reads as expired.
        long expired = sp.getLong(SP_SPOTIFY_EXPIRES_IN, 0);

        return expired < System.currentTimeMillis();
    }

    public void clearAuthInfo(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);

        // The token becomes empty and the expiry the current time, so checks from the next
        // millisecond on report logged out.
        saveAccessToken("");
        saveResultLoggedSpotify(0);
    }

    public String getClientId() {
        return CLIENT_ID;
    }
}
