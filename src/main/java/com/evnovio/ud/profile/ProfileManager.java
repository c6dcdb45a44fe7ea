/*
 * Single, lazily created hub for the current hearing profile, the current equalizer profile and
 * the custom equalizer profile, each exposed as LiveData. Saved profiles are loaded once through
 * the DAO into a map keyed by type and written back on save. Setting the current or equalizer
 * profile also calls every registered listener that is still alive, and those listeners are held
 * by weak references.
 */
package com.evnovio.ud.profile;

import android.util.SparseArray;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ProfileManager {

    private static final String TAG = "ProfileManager";

    public interface ProfileListener {
       void profileUpdated(Profile profile);
       void equalizerProfileUpdated(Profile profile);
    }


    private MutableLiveData<Profile> mCurrentProfile = new MutableLiveData<>();
    private MutableLiveData<Profile> mCurrentEqualizerProfile = new MutableLiveData<>();

    private MutableLiveData<Profile> mCustomEqualizerProfile  = new MutableLiveData<>();

    /**
     * Weak references let listeners be collected without unregistering; cleared entries are
     * dropped during notification.
     */
    private List<WeakReference<ProfileListener>> mProfileListeners = new LinkedList<>();

    /**
     * Keyed by profile type; SparseArray keeps its keys in ascending order.
     */
    private SparseArray<Profile> mProfiles;

    private ProfileDao mProfileDao;

    private static ProfileManager sInstance;

    public static ProfileManager getInstance() {
        if(sInstance == null) {
            synchronized (ProfileManager.class) {
                sInstance = new ProfileManager();
            }
        }
        return sInstance;
    }

    private ProfileManager() {
        mProfileDao = new SharedPreferencesProfilesDao();
        mProfiles = mProfileDao.load();

        Profile current = null;
        if (mProfiles != null && mProfiles.size() >0) {
            // set the profile with the highest loaded type as current
            current = mProfiles.get(mProfiles.keyAt(mProfiles.size() - 1));
            mCurrentProfile.setValue(current);
            // The variable is reused for the NONE entry, which becomes the custom equalizer
            // profile; without one, the flat preset is used.
            current = mProfiles.get(Profile.NONE);
        }

        mCustomEqualizerProfile.setValue(current != null ? current : EqualizerPresets.getInstance().getPreset(EqualizerPresets.FLAT));
    }

    public void addProfileListener(ProfileListener listener) {
        mProfileListeners.add(new WeakReference<>(listener));
    }

    public LiveData<Profile> getCurrentProfile() {
        return mCurrentProfile;
    }

    public LiveData<Profile> getCurrentEqualizerProfile() {
        return mCurrentEqualizerProfile;
    }

    /**
     * LiveData.setValue must run on the main thread, so callers must call this there.
     */
    public void setCurrent(Profile profile) {
        mCurrentProfile.setValue(profile);
        notifyProfileListeners(profile);
    }

    /**
     * Returns null when no profile of that type has been loaded or saved.
     */
    public Profile getProfile(int type) {
        return mProfiles.get(type);
    }

    /**
     * Replaces any profile of the same type in memory and in storage; the current profile is not
     * changed.
     */
    public void saveProfile(Profile profile) {
        mProfiles.put(profile.getType(), profile);
        mProfileDao.save(profile);
    }

    public void setEqualizerProfile(Profile profile) {
        Logger.d(TAG, "<setEqualizerProfile>");
        // Only type NONE is accepted; any other type throws before any state changes.
        if (profile.getType() != Profile.NONE) {
            throw new IllegalArgumentException("Equalizer profile must have type Profile.NONE");
        }
        mCurrentEqualizerProfile.setValue(profile);
        notifyEqualizerProfileListeners(profile);
    }

    public LiveData<Profile> getCustomEqualizerProfile() {
        return mCustomEqualizerProfile;
    }

    private void notifyProfileListeners(Profile profile) {
        // The explicit iterator allows removing cleared references mid-loop without a
        // ConcurrentModificationException.
        Iterator<WeakReference<ProfileListener>> iterator = mProfileListeners.iterator();
        while (iterator.hasNext()) {
            ProfileListener listener = iterator.next().get();
            if (listener != null) {
                listener.profileUpdated(profile);
            } else { // obj is already gc-ed - remove from the list
                iterator.remove();
            }
        }
    }

    private void notifyEqualizerProfileListeners(Profile profile) {
        Iterator<WeakReference<ProfileListener>> iterator = mProfileListeners.iterator();
        while (iterator.hasNext()) {
            ProfileListener listener = iterator.next().get();
            if (listener != null) {
                listener.equalizerProfileUpdated(profile);
            } else { // obj is already gc-ed - remove from the list
                iterator.remove();
            }
        }
    }


}
