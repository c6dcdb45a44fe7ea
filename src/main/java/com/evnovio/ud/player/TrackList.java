/*
 * Keeps a list of items with a cursor that a player steps through. The constructor and setCurrent
 * clamp a requested index into range, next and previous move one step and stop at the ends, and
 * nextRandom jumps to any index. Every public method except toString synchronizes on the instance,
 * so threads that move the cursor and read it see consistent values.
 */
package com.evnovio.ud.player;

import com.evnovio.ud.utils.Logger;

import java.util.List;
import java.util.Random;

public class TrackList<T> {
    private static final String TAG = "TrackList";

    private List<T> mTracks;
    private int mCurrent;

    /**
     * Seeded from the clock at construction, so separate TrackList instances get different random
     * sequences.
     */
    private Random mRandomizer;

    public TrackList(List<T> tracks, int position) {
        mRandomizer = new Random(System.currentTimeMillis());
        Logger.d(TAG, "TrackList " + position);
        mTracks = tracks;
        mCurrent = moveTo(position);
    }

    public synchronized T current() {
        Logger.d(TAG, "TrackList::current " + mCurrent);
        return mTracks.get(mCurrent);
    }

    public synchronized T next() {
        mCurrent++;
        // Stops at the last index rather than wrapping: with 3 tracks, next() at index 2 gives 3,
        // which is clamped back to 2, so the last track is returned again.
        mCurrent = mCurrent > mTracks.size() - 1 ? mTracks.size() - 1 : mCurrent;
        return mTracks.get(mCurrent);
    }

    public synchronized T previous() {
        mCurrent--;
        mCurrent = mCurrent < 0 ? 0 : mCurrent;
        return mTracks.get(mCurrent);
    }

    public synchronized void setCurrent(int position) {
        mCurrent = moveTo(position);
    }

    public synchronized boolean isCurrentLast() {
        return mCurrent == mTracks.size() - 1;
    }

    public synchronized boolean isCurrentFirst() {
        return mCurrent == 0;
    }

    public synchronized T nextRandom() {
        // Any index can come up, including the current one.
        mCurrent = mRandomizer.nextInt(mTracks.size());
        return mTracks.get(mCurrent);
    }

    @Override
    public String toString() {
        return "TrackList{" +
                ", mTracks=" + mTracks.size() +
                ", mCurrent=" + mCurrent +
                '}';
    }

    private int moveTo(int position) {
        if (position < 0) {
            position = 0;
        } else if (position > mTracks.size() - 1) {
            position = mTracks.size() - 1;
        }
        return position;
    }

    public synchronized int getPosition() {
        return mCurrent;
    }


    public synchronized List<T> getModels() {
        return mTracks;
    }
}
