package com.evnovio.ud.ndk;

/**
 * Collects samples as they come and hands them out in blocks of a fixed size; what does not fill
 * a block waits for the next samples.
 */
public class AliquotBuffer {

    private final int mSize;
    private short[] mData;
    private int mCount;

    public AliquotBuffer(int size) {
        mSize = size;
        mData = new short[size * 2];
    }

    public void addArray(short[] samples) {
        if (mCount + samples.length > mData.length) {
            short[] data = new short[Math.max(mData.length * 2, mCount + samples.length)];
            System.arraycopy(mData, 0, data, 0, mCount);
            mData = data;
        }
        System.arraycopy(samples, 0, mData, mCount, samples.length);
        mCount += samples.length;
    }

    /**
     * Fills out with the next block and returns true, or returns false while less than a block is
     * held.
     */
    public boolean get(short[] out) {
        if (mCount < mSize) {
            return false;
        }
        System.arraycopy(mData, 0, out, 0, mSize);
        mCount -= mSize;
        System.arraycopy(mData, mSize, mData, 0, mCount);
        return true;
    }

    /** Samples held that don't yet fill a block. */
    public int remains() {
        return mCount;
    }

    public void reset() {
        mCount = 0;
    }
}
