/*
 * An ExoPlayer audio stage that runs 16-bit stereo PCM at 44100 Hz through a native processor in
 * fixed blocks. queueInput adds incoming samples to the loop buffer. For each full block,
 * internalProcess gathers the current audio settings and a microphone block and passes them to
 * UDPNative.convert. The results are written back into a reused direct buffer, and getOutput hands
 * that buffer out once. Samples short of a block wait for the next call or for end of stream. The
 * hearing and equalizer profiles are pushed to the native side at construction, on configure, and
 * through update and updateEqualizer.
 */
package com.evnovio.ud.player;

import android.os.Process;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.evnovio.ud.base.App;
import com.evnovio.ud.models.Effect;
import com.evnovio.ud.ndk.AliquotBuffer;
import com.evnovio.ud.ndk.UDPNative;
import com.evnovio.ud.profile.Profile;
import com.evnovio.ud.profile.ProfileManager;
import com.evnovio.ud.utils.AudioSettings;
import com.evnovio.ud.wa.JWorldAround;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Locale;

public class UdProcessor implements AudioProcessor {
    private static final String TAG = "UdProcessor";
    private static final int SAMPLE_RATE = 44100;

    private static final int FRAME = 1024;
    private static final short[] EMPTY_MIC_BUF = new short[FRAME];
    private ByteBuffer buffer = EMPTY_BUFFER;
    private ByteBuffer outputBuffer = EMPTY_BUFFER;
    private boolean inputEnded;
    private int channelCount = Format.NO_VALUE;
    private int sampleRateHz = Format.NO_VALUE;
    private int encoding;

    /**
     * Held by queueInput, queueEndOfStream, reset, update and setProfile, so buffer handling and
     * native profile changes do not interleave.
     */
    private final Object mMutex = new Object();
    private boolean mIsActive;

    private short mic[];
    private Profile mProfile;
    private AliquotBuffer mLoopBuffer;
    private short[] mOutBuff;


    /**
     * Raises the calling thread's priority to urgent audio. UDPNative.init runs first because the
     * two profile setters after it call into UDPNative.
     */
    public UdProcessor() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        UDPNative.init(App.getAppContext().getAssets());
        setProfile();
        setEqualizerProfile();
        reset();
    }

    /**
     * Drops held samples and pending output before the native profile changes. A null profile
     * leaves the native profile as it was.
     */
    public void update(Profile profile) {
        mProfile = profile;
        synchronized (mMutex) {
            flush();
            if (mProfile != null) {
                UDPNative.setProfile(mProfile.leftEar, mProfile.rightEar, Profile.frequencies, mProfile.getType());
            }
        }
    }

    public void updateEqualizer(Profile profile) {
        if (profile != null) {
            UDPNative.equalizerSetProfile(profile.leftEar, profile.rightEar, Profile.frequencies);

        }
    }

    @Override
    public AudioFormat configure(AudioFormat format) throws UnhandledAudioFormatException {
        configure(format.sampleRate, format.channelCount, format.encoding);
        return new AudioFormat(getOutputSampleRateHz(), getOutputChannelCount(), getOutputEncoding());
    }

    /**
     * Accepts only 44100 Hz, 2 channels and 16-bit PCM, and throws IllegalArgumentException
     * otherwise. mIsActive is never cleared in this class, so only the first call returns true.
     * Each call replaces the loop buffer, which drops any held samples, and reloads both profiles.
     */
    public boolean configure(int sampleRateHz, int channelCount, int encoding) {
        if (sampleRateHz != SAMPLE_RATE || channelCount != 2 || encoding != C.ENCODING_PCM_16BIT) {
            throw new IllegalArgumentException(String.format(Locale.getDefault(), "Invalid configuration for UdProcessor \n " +
                    "sampleRate %d = \n " +
                    "channels %d = \n " +
                    "encoding %d = ", sampleRateHz, channelCount, encoding));
        }

        this.sampleRateHz = sampleRateHz;
        this.channelCount = channelCount;
        this.encoding = encoding;

        boolean needReset = !mIsActive;


        mIsActive = true;

        // A block is FRAME frames of interleaved stereo: 1024 × 2 = 2048 shorts.
        mLoopBuffer = new AliquotBuffer(FRAME * channelCount);
        mOutBuff = new short[FRAME * channelCount];
        setProfile();
        setEqualizerProfile();
        return needReset;
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    public int getOutputChannelCount() {
        return channelCount;
    }

    public int getOutputEncoding() {
        return encoding;
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        int size = inputBuffer.remaining();
        if (size == 0) return;
        synchronized (mMutex) {
            // The output may include samples held from earlier calls as well as the new ones, so
            // size counts both, at two bytes per 16-bit sample.
            size += mLoopBuffer.remains() * 2;
            // The buffer is reallocated only when it is too small; otherwise it is rewritten from
            // the start.
            if (buffer.capacity() < size) {
                buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
            } else {
                buffer.clear();
            }
            buffer.put(inputBuffer);
            buffer.flip();

            // The input is copied out to a short array before the same buffer is overwritten with
            // processed samples.
            ShortBuffer shorts = buffer.asShortBuffer();
            short[] array = new short[shorts.remaining()];
            shorts.get(array, 0, array.length);
            shorts.clear();
            // Widens the limit from the input length to size so the output view can hold every
            // block. Example: 4096 bytes in with 1000 samples held gives 3048 samples and size
            // 6096. One 2048-sample block is written, 1000 samples stay held, and the limit ends
            // at 4096.
            buffer.limit(size);
            ShortBuffer out = buffer.asShortBuffer();
            int outLen = 0;
            mLoopBuffer.addArray(array);
            // Each pass takes one full block from the loop buffer; the remainder stays there for
            // the next call.
            while (mLoopBuffer.get(mOutBuff)) {
                outLen += mOutBuff.length;

                out.put(internalProcess(mOutBuff));
                
            }
            // outLen counts shorts, so the byte limit is twice that, or zero when no full block
            // was ready.
            buffer.limit(outLen * 2);
            outputBuffer = buffer;
        }
    }

    @Override
    public void queueEndOfStream() {
        synchronized (mMutex) {
            // The samples short of a block go out too: padded with silence to a block, in a buffer
            // of their own as the last output may still be being written, and cut back after it.
            int remains = mLoopBuffer.remains();
            // The zero-filled direct buffer supplies exactly the padding. Example: 500 held
            // samples get 1548 samples of silence, and the 2048-sample output is cut to 1000
            // bytes. queueInput takes mMutex again, which Java monitors allow.
            if (remains > 0) {
                buffer = EMPTY_BUFFER;
                queueInput(ByteBuffer.allocateDirect((mOutBuff.length - remains) * 2));
                buffer.limit(remains * 2);
            }
            inputEnded = true;
        }
    }

    @Override
    public ByteBuffer getOutput() {
        // Each output is handed out only once. Clearing the field lets isEnded report true after
        // the final output has been taken.
        ByteBuffer outputBuffer = this.outputBuffer;
        this.outputBuffer = EMPTY_BUFFER;
        return outputBuffer;
    }

    @Override
    public boolean isEnded() {
        // True once the output left at the end of stream has been taken.
        return inputEnded && outputBuffer == EMPTY_BUFFER;
    }

    @Override
    public void flush() {
        buffer = EMPTY_BUFFER;
        outputBuffer = EMPTY_BUFFER;
        if (mLoopBuffer != null) mLoopBuffer.reset();
    }

    @Override
    public void reset() {
        // Returns the format fields to NO_VALUE and resets the native state; mIsActive stays set.
        synchronized (mMutex) {
            flush();
            mic = new short[FRAME];
            buffer = EMPTY_BUFFER;
            sampleRateHz = Format.NO_VALUE;
            channelCount = Format.NO_VALUE;
            encoding = Format.NO_VALUE;
            outputBuffer = EMPTY_BUFFER;
            if (mLoopBuffer != null) mLoopBuffer.reset();
            UDPNative.resetAll();
            // Leaves the processor in the ended state while it holds no output.
            inputEnded = true;
        }
    }

    private void setProfile() {
        synchronized (mMutex) {
            // Falls back to Profile.defaultFor35() when no current profile is set, so the native
            // side always receives a profile here.
            mProfile = ProfileManager.getInstance().getCurrentProfile().getValue();
            flush();
            if(mProfile == null) {
                mProfile = Profile.defaultFor35();
            }
            UDPNative.setProfile(mProfile.leftEar, mProfile.rightEar, Profile.frequencies, mProfile.getType());
        }
    }

    private void setEqualizerProfile() {
        // A null equalizer profile leaves the native equalizer settings as they were.
        Profile profile = ProfileManager.getInstance().getCurrentEqualizerProfile().getValue();
        if (profile != null) {
            UDPNative.equalizerSetProfile(profile.leftEar, profile.rightEar, Profile.frequencies);
        }
    }


    private short[] internalProcess(short[] source) {

        // Settings are read again for every block, so a change takes effect from the next block.
        AudioSettings audioSettings = AudioSettings.getInstance();

        Effect denoiser = audioSettings.getDenoiser().getValue();
        Float vol = audioSettings.getPlayerVolume().getValue();
        Float streamVolume = audioSettings.getStreamMusicVolume().getValue();
        // Missing volume values become 0.
        float fStreamMusicVolume = streamVolume != null ? streamVolume : 0;
        boolean isDenoiser = audioSettings.isDenoiser();
        float denoiserValue = denoiser != null ? denoiser.value : 0;
        Effect worldAround = audioSettings.getWorldAround().getValue();
        // The world-around flag and level passed to the native call are fixed at 0 here.
        int isWaPrev = 0;
        float waVol = 0;

        JWorldAround instance = JWorldAround.INSTANCE;
        // With the denoiser off and JWorldAround not initialized, a silent buffer is passed as the
        // microphone input. Otherwise FRAME microphone samples are read into mic.
        if (!isDenoiser && !instance.isInitialized()) {
            mic = EMPTY_MIC_BUF;
        } else {
            instance.readMic(mic, FRAME);
        }

        // Boolean settings are passed to the native side as 1 or 0.
        return UDPNative.convert(source, mic, isDenoiser ? 1 : 0, denoiserValue,
                isWaPrev,
                waVol,
                audioSettings.isNatural() ? 1 : 0,
                audioSettings.isSpk() ? 1 : 0,
                audioSettings.isVirtSpk() ? 1 : 0,
                fStreamMusicVolume,
                vol != null ? vol : 0, 1);
    }

    /**
     * A constant, equal to the only rate that configure accepts.
     */
    public int getOutputSampleRateHz() {
        return SAMPLE_RATE;
    }
}
