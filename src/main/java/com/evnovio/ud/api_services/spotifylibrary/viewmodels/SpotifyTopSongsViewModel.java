/*
 * Exposes the top-tracks list by forwarding each call to the instance returned by
 * SpotifySongsRepo.getInstance(). loadMoreTopTracks and refresh return nothing, so their results
 * arrive only through the LiveData from getTopTracks.
 */
package com.evnovio.ud.api_services.spotifylibrary.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evnovio.ud.api_services.spotifylibrary.repos.SpotifySongsRepo;
import com.evnovio.ud.models.ITrack;

import java.util.List;

public class SpotifyTopSongsViewModel extends ViewModel {

    public LiveData<List<ITrack>> getTopTracks(){
        return SpotifySongsRepo.getInstance().getTopTracks();
    }

    public void loadMoreTopTracks(){
        SpotifySongsRepo.getInstance().loadNextTopTracks();
    }

    public void refresh(){
        SpotifySongsRepo.getInstance().updateTopSongs();
    }

}
