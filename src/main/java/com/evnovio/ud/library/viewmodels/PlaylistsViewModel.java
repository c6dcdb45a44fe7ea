/*
 * Backs the playlist list: creating it starts a content update in the PlaylistsRepo singleton, and
 * getPlaylists then returns that repository's LiveData for the UI to observe.
 */
package com.evnovio.ud.library.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evnovio.ud.library.repos.PlaylistsRepo;
import com.evnovio.ud.models.Playlist;

import java.util.List;

public class PlaylistsViewModel extends ViewModel
{
    public PlaylistsViewModel()
    {
        PlaylistsRepo.getInstance().updateContentAsync();
    }

    /**
     * Returns LiveData with a list of available playlists
     */
    public LiveData<List<Playlist>> getPlaylists()
    {
        return PlaylistsRepo.getInstance().getPlaylists();
    }
}
