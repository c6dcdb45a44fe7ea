/*
 * Persists each profile as a Gson JSON string in the default SharedPreferences, keyed by its type
 * as decimal text, so EARBUDS is stored under "2" and a later save of the same type overwrites it.
 */
package com.evnovio.ud.profile;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.evnovio.ud.base.App;

public class SharedPreferencesProfilesDao implements ProfileDao {

    @Override
    public SparseArray<Profile> load() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());

        // Only these four types are read; a type that was never saved is skipped and left out of
        // the result.
        int[] profilesToLoad = new int[]{Profile.NONE, Profile.EARBUDS, Profile.SPEAKER, Profile.IN_EAR_HEADPHONES};

        SparseArray<Profile> profiles = new SparseArray<>();
        Gson gson = new Gson();

        for (int type : profilesToLoad) {
            String json = sharedPreferences.getString(String.valueOf(type), null);
            if (json != null) {
                profiles.put(type, gson.fromJson(json, Profile.class));
            }
        }
        return profiles;
    }

    @Override
    public void save(Profile profile) {
        PreferenceManager
                .getDefaultSharedPreferences(App.getAppContext())
                .edit()
                .putString(String.valueOf(profile.getType()), new Gson().toJson(profile))
                .apply();
    }
}
