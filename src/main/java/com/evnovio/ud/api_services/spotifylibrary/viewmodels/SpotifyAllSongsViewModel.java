/*
 * Exposes the saved-tracks list to the UI by delegating each call to the instance returned by
 * SpotifySongsRepo.getInstance(). The view model holds no state of its own, so paging and refresh
 * results show up only through the returned LiveData.
 */
package com.evnovio.ud.api_services.spotifylibrary.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evnovio.ud.api_services.spotifylibrary.repos.SpotifySongsRepo;
import com.evnovio.ud.models.ITrack;

import java.util.List;

public class SpotifyAllSongsViewModel extends ViewModel {

    public LiveData<List<ITrack>> getSavedTracks(){
        return SpotifySongsRepo.getInstance().getSavedTracks();
    }

    public void loadNextPage(){
        SpotifySongsRepo.getInstance().getNextPage();
    }

    public void update(){
        SpotifySongsRepo.getInstance().updateSavedSongs();
    }
}
