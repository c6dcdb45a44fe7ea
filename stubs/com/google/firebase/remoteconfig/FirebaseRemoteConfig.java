/*
 * Replacement for Firebase Remote Config (com.google.firebase:firebase-config), which no registry
 * here serves. There is no Remote Config server here: the values come only from a local source,
 * the shared preferences file "remote_config" of the app, and an absent key reads as "", as the
 * real SDK gives.
 */
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {

    public static final String PREFS = "remote_config";

    private static FirebaseRemoteConfig sInstance;

    private final Context mContext;

    private FirebaseRemoteConfig(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig(currentApplication());
        }
        return sInstance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are dropped; the real SDK keeps them for its later fetches.
        return Tasks.forResult(null);
    }

    /** Nothing is fetched: the local values are already the active ones, so nothing new activates. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application to read the remote config from", e);
        }
    }
}
