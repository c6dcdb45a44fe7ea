package com.evnovio.ud.api_services.spotifylibrary;

import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.api_services.spotifylibrary.models.SpotifyPlaylistItem;
import com.evnovio.ud.api_services.spotifylibrary.pagers.CompleteListener;
import com.evnovio.ud.models.IItem;

import java.util.ArrayList;
import java.util.List;

import kaaes.spotify.webapi.android.models.PlaylistSimple;

public class PlaylistsCompleteListener implements CompleteListener<List<PlaylistSimple>> {

    private final MutableLiveData<List<IItem>> mData;

    public PlaylistsCompleteListener(MutableLiveData<List<IItem>> data) {
        mData = data;
    }

    @Override
    public void onComplete(List<PlaylistSimple> result) {
        // Existing items stay and new playlists go at the end, so pages arrive in the order they
        // complete, in a new list so observers keep the one they were given.
        List<IItem> data = mData.getValue();
        if (data != null) {
            data = new ArrayList<>(data);
            data.addAll(convert(result));
        } else {
            data = new ArrayList<>(convert(result));
        }

        // On the main thread, as the client calls back; the list is current at once for the next
        // page.
        mData.setValue(data);
    }

    /**
     * Wraps each API playlist one to one; an empty result adds nothing but still posts the list.
     */
    private List<IItem> convert(List<PlaylistSimple> data) {
        List<IItem> items = new ArrayList<>();

        for (PlaylistSimple item : data) {
            items.add(new SpotifyPlaylistItem(item));
        }

        return items;
    }
}
