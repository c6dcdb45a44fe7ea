/*
 * Declares a generic queue of tracks with head and tail insertion, removal, membership and lookup.
 */
package com.evnovio.ud.utils;

public interface ISmartTrackQueue<T> {
    T getNextTrack();
    void addTrackToTail(T t);
    void removeTrack(T t);
    void addTrackToHead(T t);
    boolean isEmpty();
    int getSize();
    boolean contains(T t);
    int getPlace(T t);
}
