/*
 * Gives the UI the playlists list by forwarding each call to the instance returned by
 * SpotifyPlaylistsRepo.getInstance(). loadNext and update return nothing, so new pages and
 * refreshed data arrive only through the LiveData from getPlaylists.
 */
package com.evnovio.ud.api_services.spotifylibrary.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evnovio.ud.api_services.spotifylibrary.repos.SpotifyPlaylistsRepo;
import com.evnovio.ud.models.IItem;

import java.util.List;

public class SpotifyPlaylistViewModel extends ViewModel {

    public LiveData<List<IItem>> getPlaylists(){
        return SpotifyPlaylistsRepo.getInstance().getPlaylists();
    }

    public void loadNext() {
        SpotifyPlaylistsRepo.getInstance().loadNextPage();
    }

    public void update(){
        SpotifyPlaylistsRepo.getInstance().updatePlaylists();
    }
}
