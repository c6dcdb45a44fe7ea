/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk:spotify-player), which no registry
 * here serves; a streaming renderer is not rebuilt (see SpotifyPlayer). A ring buffer of 16-bit
 * samples with a fixed capacity, safe to use from two threads.
 */
package com.spotify.sdk.android.player;

public class AudioRingBuffer {

    private final short[] mSamples;
    private int mStart;
    private int mSize;

    public AudioRingBuffer(int capacity) {
        mSamples = new short[capacity];
    }

    /**
     * Appends as many of the first sampleCount samples as there is room for; returns that count.
     */
    public synchronized int write(short[] samples, int sampleCount) {
        int count = Math.min(sampleCount, mSamples.length - mSize);
        for (int i = 0; i < count; i++) {
            mSamples[(mStart + mSize + i) % mSamples.length] = samples[i];
        }
        mSize += count;
        return count;
    }

    /**
     * Copies the oldest samples into out without removing them; returns how many were copied.
     */
    public synchronized int peek(short[] out) {
        int count = Math.min(out.length, mSize);
        for (int i = 0; i < count; i++) {
            out[i] = mSamples[(mStart + i) % mSamples.length];
        }
        return count;
    }

    /**
     * Drops the oldest count samples (all of them if there are fewer).
     */
    public synchronized void remove(int count) {
        count = Math.max(0, Math.min(count, mSize));
        mStart = (mStart + count) % mSamples.length;
        mSize -= count;
    }

    public synchronized void clear() {
        mStart = 0;
        mSize = 0;
    }
}
