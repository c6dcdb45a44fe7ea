/*
 * Stand-in for the Spotify sign-in library (com.nocola.spotify_auth), which no registry here
 * serves; a sign-in service is not rebuilt. openLoginActivity opens no login, it only logs.
 * getResponse reads the result intent that a sign-in would return, whatever the result code:
 *   EXTRA_ACCESS_TOKEN ("access_token", String) with EXTRA_EXPIRES_IN ("expires_in", int seconds)
 *     gives a TOKEN response;
 *   EXTRA_ERROR ("error", String) gives an ERROR response;
 *   no intent, or neither extra, gives an EMPTY response.
 */
package com.nocola.spotify_auth;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class AuthenticationClient {

    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_EXPIRES_IN = "expires_in";
    public static final String EXTRA_ERROR = "error";

    private static final String TAG = "AuthenticationClient";

    public static void openLoginActivity(Activity activity, int requestCode,
            AuthenticationRequest request) {
        Log.i(TAG, "No Spotify sign-in here: no login opened for request " + requestCode
                + " of client " + request.getClientId());
    }

    public static AuthenticationResponse getResponse(int resultCode, Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_ACCESS_TOKEN)) {
            return new AuthenticationResponse(AuthenticationResponse.Type.TOKEN,
                    intent.getStringExtra(EXTRA_ACCESS_TOKEN),
                    intent.getIntExtra(EXTRA_EXPIRES_IN, 0));
        }
        if (intent != null && intent.hasExtra(EXTRA_ERROR)) {
            return new AuthenticationResponse(AuthenticationResponse.Type.ERROR, null, 0);
        }
        return new AuthenticationResponse(AuthenticationResponse.Type.EMPTY, null, 0);
    }
}
