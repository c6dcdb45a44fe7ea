package com.evnovio.ud.api_services.soundcloud.repos;

import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.api_services.soundcloud.models.SoundCloudTrack;
import com.evnovio.ud.api_services.soundcloud.scwebapi.models.Track;
import com.evnovio.ud.api_services.spotifylibrary.pagers.CompleteListener;
import com.evnovio.ud.models.ITrack;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns raw search results into ITrack items and posts them to the LiveData it was given.
 */
public class SearchCompleteListener implements CompleteListener<List<Track>> {
    private final MutableLiveData<List<ITrack>> mData;

    public SearchCompleteListener(MutableLiveData<List<ITrack>> searched) {
        mData = searched;
    }

    @Override
    public void onComplete(List<Track> data) {
        // postValue replaces the whole list, so a "next page" result overwrites the previous page
        // instead of adding to it.
        mData.postValue(convertToBaseItems(data));
    }

    private List<ITrack> convertToBaseItems(List<Track> data) {
        List<ITrack> tracks = new ArrayList<>();
        // data must not be null; the pager only calls onComplete with a non-null body.
        for (Track track : data) {
            tracks.add(new SoundCloudTrack(track));
        }
        return tracks;
    }
}
