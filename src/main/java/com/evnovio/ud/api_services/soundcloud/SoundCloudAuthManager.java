/*
 * Runs the SoundCloud login in two steps and then serves the API client. beginSoundCloudAuth opens
 * the WebView login screen for a result under REQUEST_CODE_SOUNDCLOUD_LOG_IN. That result is then
 * handed to checkAuthResult, which posts the redirect's code to the token endpoint and stores the
 * token with its expiry time. isLoggedIn and getAPI read the stored token. Saving a new token
 * drops the cached client, so the next getAPI call builds one that sends the new token.
 */
package com.evnovio.ud.api_services.soundcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.evnovio.ud.api_services.soundcloud.scwebapi.SoundCloudAPI;
import com.evnovio.ud.api_services.soundcloud.scwebapi.auth.SoundCloudAuthenticator;
import com.evnovio.ud.api_services.soundcloud.scwebapi.auth.models.AuthenticationResponse;
import com.evnovio.ud.api_services.soundcloud.scwebapi.auth.models.Authenticator;
import com.evnovio.ud.api_services.soundcloud.scwebapi.auth.webview.WebViewSoundCloudAuthenticator;
import com.evnovio.ud.base.App;
import com.evnovio.ud.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Single holder of the SoundCloud login: it starts the login page, trades the code of its result
 * for an access token, keeps the token in shared preferences and gives the API client for it.
 */
public class SoundCloudAuthManager {

    /**
     * The request code the login screen's result comes back under.
     */
    public static final int REQUEST_CODE_SOUNDCLOUD_LOG_IN = 1768;

    private static final String CLIENT_ID = "YOUR_SOUNDCLOUD_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_SOUNDCLOUD_CLIENT_SECRET";
    /**
     * WebViewAuthActivity finishes on any URL that starts with this string, so it must match the
     * redirect the login page performs.
     */
    private static final String REDIRECT_URI = "urbanplayer://soundcloud-after-login/";

    private static final String SP_SOUNDCLOUD = "sp_soundcloud";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    /**
     * Stores an absolute expiry in epoch milliseconds, computed when the token is saved.
     */
    private static final String KEY_EXPIRES_AT = "expires_at";

    private static SoundCloudAuthManager sInstance;

    /**
     * Cached client for the stored token. It is null until getAPI first runs, and again after each
     * saveToken.
     */
    private SoundCloudAPI mApi;

    private SoundCloudAuthManager() {
    }

    public static SoundCloudAuthManager getInstance() {
        if (sInstance == null) {
            synchronized (SoundCloudAuthManager.class) {
                sInstance = new SoundCloudAuthManager();
            }
        }
        return sInstance;
    }

    public void beginSoundCloudAuth(Activity activity) {
        // prepareAuthenticationFlow calls back at once with this authenticator, so
        // launchAuthenticationFlow opens the WebView screen right away.
        new WebViewSoundCloudAuthenticator(CLIENT_ID, REDIRECT_URI, activity, REQUEST_CODE_SOUNDCLOUD_LOG_IN)
                .prepareAuthenticationFlow(SoundCloudAuthenticator::launchAuthenticationFlow);
    }

    /**
     * Trades the code of the login result for a token and keeps it; the callback runs on the main
     * thread once that is over, whether it succeeded or not.
     */
    public void checkAuthResult(Intent data, Runnable callback) {
        Uri redirect = data == null ? null : data.getData();
        String code = redirect == null ? null : redirect.getQueryParameter("code");
        // A cancelled login gives null data, and a redirect without a code parameter also ends
        // here. The callback still runs either way.
        if (code == null) {
            callback.run();
            return;
        }
        Authenticator authenticator = new Authenticator();
        authenticator.client_id = CLIENT_ID;
        authenticator.client_secret = CLIENT_SECRET;
        authenticator.grant_type = "authorization_code";
        authenticator.redirect_uri = REDIRECT_URI;
        authenticator.code = code;
        // The token request uses a client built with a null token, so no Authorization header is
        // added.
        new SoundCloudAPI(null).getService().getToken(authenticator).enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(@NonNull Call<AuthenticationResponse> call, @NonNull Response<AuthenticationResponse> response) {
                AuthenticationResponse body = response.body();
                // Only a TOKEN-type body is saved. A null body, as from an HTTP error, or any
                // other response type is logged and ignored.
                if (body != null && body.getType() == AuthenticationResponse.ResponseType.TOKEN) {
                    saveToken(body.access_token, body.expires_in);
                } else {
                    Logger.e("SoundCloudAuthManager::checkAuthResult -> " + body);
                }
                callback.run();
            }

            @Override
            public void onFailure(@NonNull Call<AuthenticationResponse> call, @NonNull Throwable t) {
                Logger.e("SoundCloudAuthManager::checkAuthResult -> " + t.getMessage());
                callback.run();
            }
        });
    }

    public boolean isLoggedIn() {
        // Needs both a stored token and a future expiry. With no expiry stored, the default of 0
        // makes this false.
        return getPrefs().getString(KEY_ACCESS_TOKEN, null) != null
                && getPrefs().getLong(KEY_EXPIRES_AT, 0) > System.currentTimeMillis();
    }

    public SoundCloudAPI getAPI() {
        if (mApi == null) {
            // If no token is stored, this builds a client that sends no Authorization header.
            mApi = new SoundCloudAPI(getPrefs().getString(KEY_ACCESS_TOKEN, null));
        }
        return mApi;
    }

    private void saveToken(String token, long expiresInSeconds) {
        getPrefs().edit()
                .putString(KEY_ACCESS_TOKEN, token)
                .putLong(KEY_EXPIRES_AT, System.currentTimeMillis() + expiresInSeconds * 1000)
                .apply();
        // Drops the cached client, which still holds the old token, so getAPI rebuilds it with the
        // new one.
        mApi = null;
    }

    private SharedPreferences getPrefs() {
        return App.getInstance().getSharedPreferences(SP_SOUNDCLOUD, Context.MODE_PRIVATE);
    }
}
