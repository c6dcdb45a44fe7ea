/*
 * Gives the UI the saved-albums list by forwarding each call to the instance returned by
 * SpotifyAlbumsRepo.getInstance(). loadNext and update return nothing, so their results arrive
 * only through the LiveData from getSavedAlbums.
 */
package com.evnovio.ud.api_services.spotifylibrary.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evnovio.ud.api_services.spotifylibrary.repos.SpotifyAlbumsRepo;
import com.evnovio.ud.models.IItem;

import java.util.List;

public class SpotifySavedAlbumsViewModel extends ViewModel {

    public LiveData<List<IItem>> getSavedAlbums(){
        return SpotifyAlbumsRepo.getInstance().getSavedAlbums();
    }

    public void loadNext(){
        SpotifyAlbumsRepo.getInstance().loadNextPage();
    }

    public void update(){
        SpotifyAlbumsRepo.getInstance().updateAlbums();
    }

}
