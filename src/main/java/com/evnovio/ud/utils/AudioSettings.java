/*
 * Keeps process-wide audio state as LiveData: the system music volume normalised to [0..1], a
 * player volume, three effect states, several boolean flags and a preferred audio API code. It
 * also reads the device's default buffer size and sample rate once. Setters use setValue, so they
 * and the first getInstance call must run on the main thread. System volume changes go out through
 * AudioManager and come back through the volume-changed broadcast, which is the only thing
 * updating mStreamMusicVolume after construction. setVolumeBooster also pushes the boost value
 * into VolumeBooster.
 */
package com.evnovio.ud.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.base.App;
import com.evnovio.ud.booster.VolumeBooster;
import com.evnovio.ud.models.Effect;

import java.util.concurrent.TimeUnit;

public class AudioSettings {

    private static final String TAG = "AudioSettings";
    private static AudioSettings INSTANCE;

    /**
     * Serves as the starting preferred audio API code and as the fallback when a volume broadcast
     * carries no value.
     */
    public static final int UNDEFINED = 0;


    // Stream of music volume in range [0..1]
    private final MutableLiveData<Float> mStreamMusicVolume = new MutableLiveData<>();

    // Player volume in range [0..1]
    private MutableLiveData<Float> mPlayerVolume;

    // World Around
    private final MutableLiveData<Effect> mWorldAround = new MutableLiveData<>();

    // Volume Boost
    private final MutableLiveData<Effect> mVolumeBooster = new MutableLiveData<>();

    // Denoiser
    private final MutableLiveData<Effect> mDenoiser = new MutableLiveData<>();

    // Natural
    private final MutableLiveData<Boolean> mNatural = new MutableLiveData<>();

    // Spk
    private final MutableLiveData<Boolean> mSpk = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mVirtualSpk = new MutableLiveData<>();


    // mIsMicOnHeadset
    private final MutableLiveData<Boolean> mIsMicOnHeadset = new MutableLiveData<>();

    /**
     * These defaults are replaced in the constructor by the values AudioManager reports.
     */
    private int mDefaultFramePerBurst = 512;
    private int mDefaultSampleRate = 44100;


    private final MutableLiveData<Integer> mPreferredAudioApi = new MutableLiveData<>();

    /**
     * The highest STREAM_MUSIC index, used to convert between volume indexes and the [0..1] range.
     */
    private final int mVolumeMax;

    /**
     * The instance is created on the first call, and its constructor calls setValue, so that first
     * call belongs on the main thread.
     */
    public static AudioSettings getInstance() {
        if(INSTANCE == null) {
            synchronized (AudioSettings.class) {
                INSTANCE = new AudioSettings();
            }
        }
        return INSTANCE;
    }

    /**
     * Resets the effects to Effect.OFF, unlike the IDLE states set in the constructor. mSpk and
     * the preferred audio API are left as they are, and setVolumeBooster also resets the booster's
     * gain.
     */
    public void clear() {
        mWorldAround.setValue(Effect.OFF);
        mDenoiser.setValue(Effect.OFF);
        mPlayerVolume.setValue(0.8f);
        mIsMicOnHeadset.setValue(false);
        setVolumeBooster(Effect.OFF);
        mNatural.setValue(false);
        mVirtualSpk.setValue(false);
    }

    private AudioSettings() {
        final AudioManager am = (AudioManager) App.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // The output buffer size and sample rate come back from AudioManager as strings and are
        // parsed to ints.
        mDefaultFramePerBurst = Integer.parseInt(am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER));
        mDefaultSampleRate = Integer.parseInt(am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE));
        // Matches the platform's volume-changed broadcast by its literal action string.
        IntentFilter intentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        mVolumeMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        BroadcastReceiver volumeListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // STREAM_SYSTEM is the default, so a broadcast without a stream type is ignored.
                int stream = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_SYSTEM);
                if (stream == AudioManager.STREAM_MUSIC) {
                    // A missing value falls back to 0, which reads as silence. Index 7 of a
                    // maximum of 15 becomes about 0.467.
                    int streamMusicVolume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", UNDEFINED);
                    mStreamMusicVolume.setValue((float) streamMusicVolume / mVolumeMax);
                }
            }
        };

        // Seeds the level so observers have a value before any broadcast arrives.
        mStreamMusicVolume.setValue(((float) am.getStreamVolume(AudioManager.STREAM_MUSIC)) / mVolumeMax);  // Set sound level

        mWorldAround.setValue(new Effect(Effect.State.IDLE, 0));
        mDenoiser.setValue(new Effect(Effect.State.IDLE, 0));
        mPlayerVolume = new MutableLiveData<>();
        mPlayerVolume.setValue(0.8f);
        mIsMicOnHeadset.setValue(false);
        mVolumeBooster.setValue(new Effect(Effect.State.IDLE, 0));
        mPreferredAudioApi.setValue(UNDEFINED);

        // The receiver is registered on the application context, so it lives as long as the
        // process-wide singleton. Registered without a Handler, its onReceive runs on the main
        // thread, which keeps its setValue calls legal.
        App.getAppContext().registerReceiver(volumeListener, intentFilter);
    }


    public LiveData<Float> getStreamMusicVolume() {
        return mStreamMusicVolume;
    }

    /**
     * Values outside [0..1] throw. The index is truncated: 0.5 with a maximum of 15 gives 7. Flags
     * of 0 show no system volume UI. The stored level changes only when the resulting broadcast
     * arrives.
     */
    public void setVolume(float value) {
        if (value < 0 || value > 1) {
            throw new IllegalArgumentException("Volume must be in range [0..1], current is " + value);
        }
        AudioManager manager = (AudioManager) App.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (manager != null) {
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (mVolumeMax * value), 0);
        }
    }

    public boolean isVolumeMax() {
        // The 0.99 threshold absorbs float error from index/max division.
        return (getVolumeCurrent() >= 0.99);
    }

    public float getVolumeCurrent() {
        Float value = mStreamMusicVolume.getValue();
        // Returns 0 before any value is set.
        return value == null ? 0 : value;
    }

    // World Around
    public LiveData<Effect> getWorldAround() {
        return mWorldAround;
    }

    public void setWorldAround(Effect effect) {
        mWorldAround.setValue(effect);
    }

    // Volume Booster
    public LiveData<Effect> getVolumeBooster() {
        return mVolumeBooster;
    }

    /**
     * Records the effect and applies its value to the global VolumeBooster in one step.
     */
    public void setVolumeBooster(Effect volumeBoost) {
        mVolumeBooster.setValue(volumeBoost);
        VolumeBooster.INSTANCE.setBoost(volumeBoost.value);
    }

    // Denoiser
    public LiveData<Effect> getDenoiser() {
        return mDenoiser;
    }

    public void setDenoiser(Effect denoiser) {
        mDenoiser.setValue(denoiser);
    }

    // Natural
    public LiveData<Boolean> getNatural() {
        return mNatural;
    }

    public void setNatural(boolean value) {
        mNatural.setValue(value);
    }

    // Spk
    public LiveData<Boolean> getSpk() {
        return mSpk;
    }

    public void setSpk(boolean value) {
        mSpk.setValue(value);
    }

    // Vspk
    public LiveData<Boolean> getVirtualSpk() {
        return mVirtualSpk;
    }

    public void setVirtualSpk(boolean value) {
        mVirtualSpk.setValue(value);
    }


    // Player volume
    public LiveData<Float> getPlayerVolume() {
        return mPlayerVolume;
    }

    public void setPlayerVolume(float volume) {
        if (volume < 0 || volume > 1) {
            throw new IllegalArgumentException("Player volume must be in [0..1], current is " + volume);
        }
        mPlayerVolume.setValue(volume);
    }

    public boolean isDenoiser() {
        Effect effect = mDenoiser.getValue();
        // A missing or inactive denoiser effect both read as false.
        return effect != null && effect.isOn();
    }

    public boolean isNatural() {
        Boolean value = mNatural.getValue();
        return value == null ? false : value;
    }

    public boolean isSpk() {
        Boolean value = mSpk.getValue();
        return value == null ? false : value;
    }

    public boolean isVirtSpk() {
        Boolean value = mVirtualSpk.getValue();
        return value == null ? false : value;
    }

    public int getDefaultFramePerBurst() {
        return mDefaultFramePerBurst;
    }

    public int getDefaultSampleRate() {
        return mDefaultSampleRate;
    }

    public LiveData<Boolean> isMicOnHeadsetLiveData() {
        return mIsMicOnHeadset;
    }


    public boolean isMicOnHeadset() {
        Boolean value = mIsMicOnHeadset.getValue();
        return value == null ? false : value;
    }


    /**
     * Returns both effects to IDLE through the singleton.
     */
    private void disableEffects() {

        AudioSettings.getInstance().setWorldAround(new Effect(Effect.State.IDLE, 0));
        AudioSettings.getInstance().setDenoiser(new Effect(Effect.State.IDLE, 0));
    }

    // Set system audio stream volume to MAX
    private void setVolumeMax() {
        // Raises the level in 0.1 steps every 20 ms on a worker thread, from a local counter
        // rather than re-reading the broadcast value. From 0.5 this takes about five steps, and
        // the last is clamped to 1.0.
        WorkerThreadPool.getInstance()
                .submit(() -> {
                    float volume = getVolumeCurrent();
                    while (volume < 1) {
                        volume += 0.1f;
                        setVolume(Math.min(volume, 1.0f));
                        try {
                            TimeUnit.MILLISECONDS.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Steps from the last broadcast level, so quick repeated calls can read the same old value. At
     * 7/15 (about 0.467), adding 0.1 gives about 0.567, and 0.567*15 truncates to index 8.
     */
    public void increaseVolume() {
        Float value = mStreamMusicVolume.getValue();
        if (value != null && value != 1.0f) {
            value += 0.1f;
            setVolume(value <= 1.0f ? value : 1.0f);
        }
    }

    /**
     * Near the bottom the result is clamped: 0.0667 minus 0.1 becomes 0, which sets index 0.
     */
    public void decreaseVolume() {
        Float value = mStreamMusicVolume.getValue();
        if (value != null && value != 0.0f) {
            value -= 0.1f;
            setVolume(value >= 0.0f ? value : 0.0f);
        }
    }

    /**
     * The player volume is stored directly. Float steps drift, so the clamp makes it land exactly
     * on 1.0 after at most one overshooting step.
     */
    public void increasePlayerVolume() {
        Float value = mPlayerVolume.getValue();
        if (value != null && value != 1.0f) {
            value += 0.1f;
            mPlayerVolume.setValue(value <= 1.0f ? value : 1.0f);
        }
    }

    /**
     * The same stepping goes downward, clamped to exactly 0.0.
     */
    public void decreasePlayerVolume() {
        Float value = mPlayerVolume.getValue();
        if (value != null && value != 0.0f) {
            value -= 0.1f;
            mPlayerVolume.setValue(value >= 0.0f ? value : 0.0f);
        }
    }

    public LiveData<Integer> getPreferredAudioApi() {
        return mPreferredAudioApi;
    }

    public void setPreferredAudioApi(int value) {
        // Like the other setters, this uses setValue and must run on the main thread.
        mPreferredAudioApi.setValue(value);
    }

    public boolean cityPlayerProcessorActive() {
        // True when the denoiser effect is on or the natural mode is enabled.
        return isDenoiser() || isNatural();
    }
}
