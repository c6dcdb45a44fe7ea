/*
 * Exposes the playlists LiveData held by the PlaylistsRepo singleton and forwards update requests
 * to it; the ViewModel keeps no state of its own, so the data outlives it.
 */
package com.evnovio.ud.api_services.soundcloud.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evnovio.ud.api_services.soundcloud.repos.PlaylistsRepo;
import com.evnovio.ud.models.IItem;

import java.util.List;

public class PlaylistsViewModel extends ViewModel {

    public LiveData<List<IItem>> getPlaylists () {
        return PlaylistsRepo.getInstance().getPlaylists();
    }

    public void update() {
        PlaylistsRepo.getInstance().updatePlaylist();
    }

    public void loadMore() {
    }
}
