/*
 * Captures 16-bit PCM on a background thread into a rolling window of the newest samples, which
 * readMic copies from. While playback is on, each captured block is also written, scaled by the
 * volume, to an output track. init opens the recorder and track, resume starts them and the
 * thread, and release stops the thread before freeing them. The instance lock guards setup and
 * teardown. The window has its own lock, so readMic never waits on them.
 */
package com.evnovio.ud.wa;

import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * "World around": captures the microphone from the selected input device, keeps its latest block
 * for the player's denoiser (readMic) and, while playing, plays it back at the set volume so the
 * listener hears the surroundings.
 */
public enum JWorldAround {

    INSTANCE;

    private static final String TAG = "JWorldAround";
    /**
     * Samples per capture read and the size of the rolling window; readMic's size must not exceed
     * it.
     */
    private static final int BLOCK = 1024;

    private final short[] mLatest = new short[BLOCK];
    private AudioRecord mRecord;
    private AudioTrack mTrack;
    private Thread mThread;
    private volatile boolean mRunning;
    private volatile boolean mPlaying;
    /**
     * Starts at 0.0, so playback is silent until setVolume is called.
     */
    private volatile float mVolume;

    /** Opens the microphone (input, or the default one when null) and the output for playback. */
    public synchronized void init(PcmFormat format, AudioDeviceInfo input, AudioDeviceInfo output) {
        // Closes any earlier recorder, track and thread first, so calling init twice leaves only
        // the new pair open.
        release();
        int channelsIn = format.channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int channelsOut = format.channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        // Bytes in one block of 16-bit samples, for example 1024 × 1 × 2 = 2048 for mono. Both
        // buffers take this or the platform minimum, whichever is larger.
        int blockBytes = BLOCK * format.channelCount * 2;
        mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, format.sampleRate, channelsIn,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(blockBytes,
                AudioRecord.getMinBufferSize(format.sampleRate, channelsIn, AudioFormat.ENCODING_PCM_16BIT)));
        mRecord.setPreferredDevice(input);
        mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, format.sampleRate, channelsOut,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(blockBytes,
                AudioTrack.getMinBufferSize(format.sampleRate, channelsOut, AudioFormat.ENCODING_PCM_16BIT)),
                AudioTrack.MODE_STREAM);
        mTrack.setPreferredDevice(output);
    }

    /** Starts the capture. */
    public synchronized void resume() {
        // Does nothing before init or while the thread already runs, so repeated calls start only
        // one thread.
        if (mRecord == null || mThread != null) {
            return;
        }
        mRecord.startRecording();
        mTrack.play();
        mRunning = true;
        mThread = new Thread(this::capture, TAG);
        mThread.start();
    }

    public void play(boolean play) {
        mPlaying = play;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    public synchronized void updateInputDevice(AudioDeviceInfo input) {
        if (mRecord != null) {
            mRecord.setPreferredDevice(input);
        }
    }

    public boolean isInitialized() {
        return mRecord != null;
    }

    /** Copies the latest size microphone samples into buffer; silence before any capture. */
    public void readMic(short[] buffer, int size) {
        synchronized (mLatest) {
            // Takes the last size entries: size 256 copies window indices 768 to 1023, the newest
            // samples. A size above BLOCK makes arraycopy throw.
            System.arraycopy(mLatest, BLOCK - size, buffer, 0, size);
        }
    }

    public synchronized void release() {
        mRunning = false;
        if (mThread != null) {
            try {
                // Waits for the capture loop to see mRunning false and exit before the recorder
                // and track it uses are released.
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
        if (mRecord != null) {
            mRecord.release();
            mTrack.release();
            mRecord = null;
            mTrack = null;
        }
        synchronized (mLatest) {
            Arrays.fill(mLatest, (short) 0);
        }
    }

    private void capture() {
        short[] block = new short[BLOCK];
        ByteBuffer out = ByteBuffer.allocateDirect(BLOCK * 2).order(ByteOrder.nativeOrder());
        while (mRunning) {
            int read = mRecord.read(block, 0, BLOCK);
            // A negative read is an error code from AudioRecord; the loop ends and the thread
            // exits.
            if (read < 0) {
                break;
            }
            synchronized (mLatest) {
                // Shifts the window left by the samples just read and appends them at the end.
                // With read 256, indices 256 to 1023 move to 0 to 767 and the new block fills 768
                // to 1023.
                System.arraycopy(mLatest, read, mLatest, 0, BLOCK - read);
                System.arraycopy(block, 0, mLatest, BLOCK - read, read);
            }
            if (mPlaying) {
                out.clear();
                for (int i = 0; i < read; i++) {
                    out.putShort((short) (block[i] * mVolume));
                }
                out.flip();
                mTrack.write(out, out.remaining(), AudioTrack.WRITE_BLOCKING);
            }
        }
    }
}
