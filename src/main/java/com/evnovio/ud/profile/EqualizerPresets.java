/*
 * Keeps a single, lazily created table of nine-band equalizer gains per preset type and turns a
 * chosen preset into a fresh Profile. The stored arrays are cloned on the way out, so edits to a
 * returned profile never reach the table.
 */
package com.evnovio.ud.profile;

import android.util.SparseArray;

import androidx.annotation.IntDef;

public class EqualizerPresets {

    public static final int FLAT = 0;
    public static final int CLASSIC = 1;
    public static final int POP = 2;
    public static final int ROCK = 3;
    public static final int RAP = 4;
    public static final int BASS = 5;
    public static final int CUSTOM = 6;

    @IntDef({FLAT, CLASSIC, POP, ROCK, RAP, BASS, CUSTOM})
    public @interface Type {
    }

    private static EqualizerPresets sInstance;

    private final SparseArray<float[]> mPresets = new SparseArray<>();

    public static EqualizerPresets getInstance() {
        if (sInstance == null) {
            synchronized (EqualizerPresets.class) {
                sInstance = new EqualizerPresets();
            }
        }
        return sInstance;
    }

    /**
     * Every array has nine entries to match Profile.FREQUENCY_NUMBER, since the Profile
     * constructor throws on any other length.
     */
    private EqualizerPresets() {
        mPresets.put(CUSTOM, new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0});
        mPresets.put(FLAT, new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0});
        mPresets.put(CLASSIC, new float[]{0, 0, 0, 0, 0, 0, -2f, -4f, -4.5f});
        mPresets.put(POP, new float[]{4f, 3f, 1f, -1.5f, -2f, -2.1f, -3f, -3.3f, -3});
        mPresets.put(ROCK, new float[]{-2.1f, -5.1f, -2.7f, 2.1f, 4.8f, 5.5f, 5.4f, 6f, 6});
        mPresets.put(RAP, new float[]{8.7f, 5.1f, -0.9f, -2.4f, -1.8f, -0.6f, 0.9f, 2.7f, 2.5f});
        mPresets.put(BASS, new float[]{6, 6, 3, 0, -3, -4.5f, -6, -7.5f, -7.5f});
    }

    public Profile getPreset(@Type int type) {
        // A type with no entry makes get return null, and clone then throws NullPointerException.
        Profile profile = new Profile(mPresets.get(type).clone());
        // Type NONE is the only type ProfileManager.setEqualizerProfile accepts.
        profile.setType(Profile.NONE);
        return profile;
    }
}
