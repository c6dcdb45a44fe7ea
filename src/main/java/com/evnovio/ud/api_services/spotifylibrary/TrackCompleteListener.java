package com.evnovio.ud.api_services.spotifylibrary;

import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.api_services.spotifylibrary.models.SpotifyTrack;
import com.evnovio.ud.api_services.spotifylibrary.pagers.CompleteListener;
import com.evnovio.ud.models.ITrack;

import java.util.ArrayList;
import java.util.List;

import kaaes.spotify.webapi.android.models.Track;

public class TrackCompleteListener implements CompleteListener<List<Track>> {

    protected final MutableLiveData<List<ITrack>> mData;

    public TrackCompleteListener(MutableLiveData<List<ITrack>> data) {
        mData = data;
    }

    @Override
    public void onComplete(List<Track> result) {
        // Appends each page to the existing list; SearchTrackCompleteListener overrides this to
        // replace. A new list, so observers keep the one they were given.
        List<ITrack> data = mData.getValue();
        if (data != null) {
            data = new ArrayList<>(data);
            data.addAll(convertToBaseItems(result));
        } else {
            data = convertToBaseItems(result);
        }

        // On the main thread, as the client calls back; the list is current at once for the next
        // page.
        mData.setValue(data);
    }

    /**
     * Wraps each API track one to one, keeping order; subclasses reuse it.
     */
    protected List<ITrack> convertToBaseItems(List<Track> data) {
        List<ITrack> items = new ArrayList<>();

        for (Track item : data) {
            items.add(new SpotifyTrack(item));
        }

        return items;
    }
}
