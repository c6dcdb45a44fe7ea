/*
 * Holds the Dropbox login state: login starts the Dropbox OAuth2 flow, and getToken later reads
 * the resulting access token, saving it and the user id in the private sp_dropbox preferences so
 * they outlive the process. isLoggedIn is just whether getToken yields a token, so it can write to
 * preferences as a side effect.
 */
package com.evnovio.ud.api_services.dropbox;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dropbox.core.android.Auth;
import com.evnovio.ud.base.App;

public class DropboxAuthManager {

    public static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
    private static final String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";

    private static final String SP_DROPBOX = "sp_dropbox";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_USER_ID = "user_id";

    private static DropboxAuthManager sInstance;

    public static DropboxAuthManager getInstance() {
        if (sInstance == null) {
            synchronized (DropboxAuthManager.class) {
                sInstance = new DropboxAuthManager();
            }
        }
        return sInstance;
    }

    private DropboxAuthManager() {
    }

    public void login(Activity activity) {
        Auth.startOAuth2Authentication(activity, APP_KEY);
    }

    public String getToken() {
        SharedPreferences prefs = App.getAppContext().getSharedPreferences(SP_DROPBOX, Context.MODE_PRIVATE);
        String accessToken = prefs.getString(KEY_ACCESS_TOKEN, null);
        // A stored token wins; the flow's result is read only when none is saved.
        if (accessToken == null) {
            // Take the token from a just finished auth flow and keep it
            accessToken = Auth.getOAuth2Token();
            if (accessToken != null) {
                prefs.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
            }
        }
        String uid = Auth.getUid();
        String storedUid = prefs.getString(KEY_USER_ID, null);
        // Writes the user id only when the flow reports one that differs from the saved one.
        if (uid != null && !uid.equals(storedUid)) {
            prefs.edit().putString(KEY_USER_ID, uid).apply();
        }
        return accessToken;
    }

    public boolean isLoggedIn() {
        return getToken() != null;
    }
}
