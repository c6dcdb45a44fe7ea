package com.evnovio.ud.api_services.spotifylibrary;

import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.models.ITrack;

import java.util.List;

import kaaes.spotify.webapi.android.models.Track;

/**
 * Replaces all data when a new result comes; use TrackCompleteListener
 * to append results instead.
 */
public class SearchTrackCompleteListener extends TrackCompleteListener {

    public SearchTrackCompleteListener(MutableLiveData<List<ITrack>> data) {
        super(data);
    }

    @Override
    public void onComplete(List<Track> result) {
        // Posts a fresh list rather than appending, so each search result replaces the previous
        // one.
        mData.postValue(convertToBaseItems(result));
    }
}
