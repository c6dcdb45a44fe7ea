/*
 * Runs track searches through the instance returned by SpotifySongsRepo.getInstance() and exposes
 * the results. search starts a query and loadSearchMore asks for more of it, while both results
 * appear only through getSearched's LiveData.
 */
package com.evnovio.ud.api_services.spotifylibrary.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evnovio.ud.api_services.spotifylibrary.repos.SpotifySongsRepo;
import com.evnovio.ud.models.ITrack;

import java.util.List;

public class SpotifySearchViewModel extends ViewModel {

    public LiveData<List<ITrack>> getSearched(){
        return SpotifySongsRepo.getInstance().getSearched();
    }

    public void search(String searchStr){
        SpotifySongsRepo.getInstance().search(searchStr);
    }

    public void loadSearchMore(){
        SpotifySongsRepo.getInstance().loadSearchMore();
    }
}
