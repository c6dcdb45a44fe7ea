/*
 * Track source over an in-memory list starting at the given position, with every navigation call
 * delegated to a TrackList. Each listener-based method calls its listener synchronously on the
 * calling thread with the track the list returns, so callers have the result before the call
 * returns. isCurrentFirst and isCurrentLast report the list's position.
 */
package com.evnovio.ud.player;

import com.evnovio.ud.api_services.spotifylibrary.pagers.CompleteListener;
import com.evnovio.ud.base.TrackDataSource;
import com.evnovio.ud.models.ITrack;

import java.util.List;

public class SimpleDataSource implements TrackDataSource<ITrack> {

    private final TrackList<ITrack> mTrackList;

    public SimpleDataSource(List<ITrack> list, int position) {
        mTrackList = new TrackList<ITrack>(list, position);
    }

    @Override
    public void current(CompleteListener<ITrack> aListener) {
        aListener.onComplete(mTrackList.current());
    }

    @Override
    public void next(CompleteListener<ITrack> aListener) {
        aListener.onComplete(mTrackList.next());
    }

    @Override
    public void nextRand(CompleteListener<ITrack> aListener) {
        aListener.onComplete(mTrackList.nextRandom());
    }

    @Override
    public void previous(CompleteListener<ITrack> aListener) {
        aListener.onComplete(mTrackList.previous());
    }

    @Override
    public boolean isCurrentLast() {
        return mTrackList.isCurrentLast();
    }

    @Override
    public boolean isCurrentFirst() {
        return mTrackList.isCurrentFirst();
    }
}
