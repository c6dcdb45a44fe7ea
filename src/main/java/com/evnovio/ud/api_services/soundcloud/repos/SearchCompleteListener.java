package com.evnovio.ud.api_services.soundcloud.repos;

import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.api_services.soundcloud.models.SoundCloudTrack;
import com.evnovio.ud.api_services.soundcloud.scwebapi.models.Track;
import com.evnovio.ud.api_services.spotifylibrary.pagers.CompleteListener;
import com.evnovio.ud.models.ITrack;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns raw search results into ITrack items and sets them on the LiveData it was given.
 */
public class SearchCompleteListener implements CompleteListener<List<Track>> {
    private final MutableLiveData<List<ITrack>> mData;
    private final boolean mAppend;

    /**
     * append adds the results to the shown list, as a next page does; otherwise they replace it.
     */
    public SearchCompleteListener(MutableLiveData<List<ITrack>> searched, boolean append) {
        mData = searched;
        mAppend = append;
    }

    @Override
    public void onComplete(List<Track> data) {
        // The client calls back on the main thread; setValue makes the list current at once, so a
        // page that completes right after this one is added to it.
        List<ITrack> tracks = new ArrayList<>();
        if (mAppend && mData.getValue() != null) {
            tracks.addAll(mData.getValue());
        }
        tracks.addAll(convertToBaseItems(data));
        mData.setValue(tracks);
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
