package com.evnovio.ud.api_services.spotifylibrary.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evnovio.ud.api_services.spotifylibrary.repos.SpotifyArtistsRepo;
import com.evnovio.ud.models.IItem;

import java.util.List;

/**
 * Thin pass-through to the SpotifyArtistsRepo singleton; the artist list lives in the repo, not in
 * this ViewModel.
 */
public class SpotifyArtistsViewModel extends ViewModel {

    public LiveData<List<IItem>> getArtists(){
        return SpotifyArtistsRepo.getInstance().getArtists();
    }

    /**
     * Returns nothing; it only asks the repo to append the next page to the
     * artists LiveData.
     */
    public void loadNext(){
        SpotifyArtistsRepo.getInstance().loadNextPage();
    }

    public void update(){
        SpotifyArtistsRepo.getInstance().updateArtists();
    }
}
