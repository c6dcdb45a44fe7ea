package com.evnovio.ud.api_services.spotifylibrary;

import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.api_services.spotifylibrary.models.SpotifyAlbum;
import com.evnovio.ud.api_services.spotifylibrary.pagers.CompleteListener;
import com.evnovio.ud.models.IItem;

import java.util.ArrayList;
import java.util.List;

import kaaes.spotify.webapi.android.models.SavedAlbum;

public class AlbumsCompleteListener implements CompleteListener<List<SavedAlbum>> {

    private final MutableLiveData<List<IItem>> mData;

    public AlbumsCompleteListener(MutableLiveData<List<IItem>> data) {
        mData = data;
    }

    @Override
    public void onComplete(List<SavedAlbum> result) {
        // A new list of the items already held and this page, so each page of results accumulates
        // while observers keep the list they were given.
        List<IItem> data = mData.getValue();
        if (data != null) {
            data = new ArrayList<>(data);
            data.addAll(convert(result));
        } else {
            data = new ArrayList<>(convert(result));
        }

        // The client calls back on the main thread; setValue makes the list current at once, so a
        // page that completes right after this one is added to it.
        mData.setValue(data);
    }

    private List<IItem> convert(List<SavedAlbum> data) {
        List<IItem> items = new ArrayList<>();

        for (SavedAlbum item : data) {
            items.add(new SpotifyAlbum(item.album));
        }

        return items;
    }
}
