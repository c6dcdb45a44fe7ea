/*
 * A cursor over a track list whose moves deliver the resulting track through a CompleteListener,
 * possibly later; the two checks report whether the cursor is at either end.
 */
package com.evnovio.ud.base;

import com.evnovio.ud.api_services.spotifylibrary.pagers.CompleteListener;

public interface TrackDataSource<T> {
    void current(CompleteListener<T> listener);
    void next(CompleteListener<T> listener);
    void previous(CompleteListener<T> listener);
    void nextRand(CompleteListener<T> listener);
    boolean isCurrentLast();
    boolean isCurrentFirst();
}
