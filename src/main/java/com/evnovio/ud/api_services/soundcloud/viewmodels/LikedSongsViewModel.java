/*
 * Exposes the liked-tracks LiveData held by the TracksRepo singleton and forwards refresh requests
 * to it; refreshed results arrive through that same LiveData, not as a return value.
 */
package com.evnovio.ud.api_services.soundcloud.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evnovio.ud.api_services.soundcloud.repos.TracksRepo;
import com.evnovio.ud.models.ITrack;

import java.util.List;

public class LikedSongsViewModel extends ViewModel {

    public LiveData<List<ITrack>> getTracks() {
        return TracksRepo.getInstance().getLikedTracks();
    }

    public void updateSongs() {
        TracksRepo.getInstance().updateLikedSongs();
    }

    public void loadMore() {
    }
}
