/*
 * Keeps a queue of tracks in an ArrayDeque and compares tracks only by getId, so each id appears
 * at most once. Tail adds skip an id that is already queued, and head adds move an existing id to
 * the front. Every method is synchronized on the queue object, so the check-then-act steps in the
 * add methods run under one lock.
 */
package com.evnovio.ud.utils;

import com.evnovio.ud.models.ITrack;

import java.util.ArrayDeque;
import java.util.Deque;

public class SmartTrackQueue implements ISmartTrackQueue<ITrack> {
    private Deque<ITrack> mDeque;

    public SmartTrackQueue(){
        mDeque = new ArrayDeque<ITrack>();
    }

    /**
     * Returns null when empty.
     */
    @Override
    public synchronized ITrack getNextTrack() {
        return mDeque.pollFirst();
    }

    @Override
    public synchronized void addTrackToTail(ITrack track) {
        // A track whose id is already queued stays where it is.
        if (!contains(track)) mDeque.addLast(track);
    }

    @Override
    public synchronized void removeTrack(ITrack track) {
        // Removes the first track with the same id and returns at once, so the loop never carries
        // on over the deque after a structural change.
        for (ITrack iTrack: mDeque) {
            if (iTrack.getId() == track.getId()) {
                mDeque.remove(iTrack);
                return;
            }
        }
    }

    @Override
    public synchronized void addTrackToHead(ITrack track) {
        if (contains(track)) removeTrack(track);
        mDeque.addFirst(track);
    }

    @Override
    public synchronized boolean isEmpty() {
        return (mDeque.isEmpty());
    }

    @Override
    public synchronized int getSize() {
        return mDeque.size();
    }

    @Override
    public synchronized boolean contains(ITrack track) {
        boolean contains = false;
        for (ITrack iTrack: mDeque) {
            contains = (track.getId() == iTrack.getId());
            if (contains) break;
        }

        return contains;
    }

    @Override
    public synchronized int getPlace(ITrack track) {
        for (ITrack t: mDeque) {
            if (track.getId() == t.getId()) return 1;
        }

        return 0;
    }
}
