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
        // Appends to the list already held, so each page of results accumulates; the list is
        // created only on the first delivery.
        List<IItem> data = mData.getValue();
        if (data != null) {
            data.addAll(convert(result));
        } else {
            data = new ArrayList<>(convert(result));
        }

        // postValue allows this to run off the main thread; observers see the same list instance
        // after appends.
        mData.postValue(data);
    }

    private List<IItem> convert(List<SavedAlbum> data) {
        List<IItem> need = new ArrayList<>();

        for (SavedAlbum item : data) {
            need.add(new SpotifyAlbum(item.album));
        }

        return need;
    }
}
